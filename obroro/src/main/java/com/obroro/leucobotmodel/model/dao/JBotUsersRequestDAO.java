/*
 * Stores guest requests and their cart lines through JDBC on a Connection the caller supplies,
 * which is never committed or closed here. The request row and its cart_itens rows are written
 * together: create inserts both, update rewrites the request and replaces the lines when a list is
 * given, and delete removes the lines and the messages before the request row. Reads run one
 * joined query whose rows extract maps to entities with empty cart lists. readCartItens then fills
 * every list from a second query over all the fetched ids. applyCriteria builds the filters, and
 * their values in bind order, for both readByCriteria and countByCriteria.
 */
package com.obroro.leucobotmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JCartItens;
import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotmodel.model.base.IBaseDAOString;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;
import com.obroro.leucobotmodel.model.util.JPreparedStatementUtils;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Tables and columns (SQL types as bound here):
 *   bot_users_request: id VARCHAR (primary key, a UUID when the web creates the request),
 *       bot_user_fk VARCHAR -> bot_user.id (NULL for a broadcast), request_service_fk BIGINT ->
 *       request_service.id, message TEXT, note TEXT, request_date BIGINT (epoch millis),
 *       request_date_done BIGINT (0 while open), status INTEGER (ERequestStatus),
 *       system_user_fk BIGINT -> _user.id (NULL until someone works it), distribution_list TEXT.
 *   cart_itens: bot_users_request_fk VARCHAR -> bot_users_request.id, item_fk BIGINT -> item.id,
 *       quantity INTEGER, is_borrow BOOLEAN, date_time BIGINT (NULL), system_user_fk BIGINT ->
 *       _user.id (NULL). Written here on create and update (replaced as a whole), read on every read.
 *   Read only, joined: bot_user bu (id, name, address, city, email, source, phone_number,
 *       photo_uri, cell_phone_number, gender, time_zone, culture, extras, _group,
 *       authorization_fk), _authorization _a (id, name, email, is_expirable, checkin, expire,
 *       role_fk, room_number, active, type), request_service rs (id, name), _user (id, name),
 *       item i (id, name_*, description_*, quantity, category_fk, price, storable, lend,
 *       max_quantity, pdv_code).
 *   delete also removes the request's bot_message rows (bot_message.bot_users_request_fk).
 */

/**
 * Data access for guest requests (bot_users_request), keyed by a String id. Every read brings the
 * request with its bot user and that user's authorization, its request service, the system user
 * who worked it (id and name) and its cart items (each with its item).
 */
public class JBotUsersRequestDAO implements IBaseDAOString<JBotUsersRequest> {

    /**
     * LEFT JOINs keep broadcasts (no bot user), users without an authorization and requests nobody
     * has worked yet. Joined columns are aliased so none collides with a bot_users_request column;
     * extract reads them by these names.
     */
    private static final String FROM_QUERY =
            " FROM bot_users_request bur " +
            "LEFT JOIN bot_user bu ON bu.id = bur.bot_user_fk " +
            "LEFT JOIN _authorization _a ON _a.id = bu.authorization_fk " +
            "LEFT JOIN request_service rs ON rs.id = bur.request_service_fk " +
            "LEFT JOIN _user ON _user.id = bur.system_user_fk";

    /**
     * bur columns keep their bare names, while joined columns get bu_, a_, rs_ and user_ prefixes.
     * extract and extractBotUser read them by these labels, so a renamed alias must be renamed
     * there too. _a.id, rs.id and _user.id are not selected; their ids come from
     * bu.authorization_fk and from the bur foreign keys.
     */
    private static final String BASE_SELECT_QUERY =
            "SELECT bur.id, bur.bot_user_fk, bur.request_service_fk, bur.message, bur.note, " +
                    "bur.request_date, bur.request_date_done, bur.status, bur.system_user_fk, " +
                    "bur.distribution_list, " +
                    "bu.name bu_name, bu.address bu_address, bu.city bu_city, bu.email bu_email, " +
                    "bu.source bu_source, bu.phone_number bu_phone_number, bu.photo_uri bu_photo_uri, " +
                    "bu.cell_phone_number bu_cell_phone_number, bu.gender bu_gender, " +
                    "bu.time_zone bu_time_zone, bu.culture bu_culture, bu.extras bu_extras, " +
                    "bu._group bu_group, bu.authorization_fk bu_authorization_fk, " +
                    "_a.name a_name, _a.email a_email, _a.is_expirable a_is_expirable, " +
                    "_a.checkin a_checkin, _a.expire a_expire, _a.role_fk a_role_fk, " +
                    "_a.room_number a_room_number, _a.active a_active, _a.type a_type, " +
                    "rs.name rs_name, " +
                    "_user.name user_name" +
                    FROM_QUERY;

    /**
     * Uses the same joins as the select, so criteria on the bu, _a and _user columns also work
     * when counting.
     */
    private static final String BASE_COUNT_QUERY = "SELECT COUNT(*) AS amount" + FROM_QUERY;

    /**
     * The item's own stock quantity is aliased item_quantity, apart from the line's quantity.
     */
    private static final String CART_ITENS_SELECT_QUERY =
            "SELECT ci.bot_users_request_fk, ci.item_fk, ci.quantity, ci.is_borrow, ci.date_time, " +
                    "ci.system_user_fk, " +
                    "i.name_portuguese, i.name_english, i.name_spanish, i.description_portuguese, " +
                    "i.description_english, i.description_spanish, i.quantity item_quantity, " +
                    "i.category_fk, i.price, i.storable, i.lend, i.max_quantity, i.pdv_code " +
                    "FROM cart_itens ci " +
                    "INNER JOIN item i ON i.id = ci.item_fk";

    /**
     * A request without an id gets a random UUID, which is set on the entity. Its cart items are
     * inserted too. The bot user, request service and system user must already exist; only
     * their ids are written.
     */
    @Override
    public void create(Connection conn, JBotUsersRequest entity) throws Exception {
        // An empty string counts as a missing id, so a request is never inserted with an id of "".
        if (entity.getId() == null || entity.getId().isEmpty()) {
            entity.setId(UUID.randomUUID().toString());
        }

        String sql = "INSERT INTO bot_users_request (id, bot_user_fk, request_service_fk, message, " +
                "note, request_date, request_date_done, status, system_user_fk, distribution_list) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        PreparedStatement ps = conn.prepareStatement(sql);

        // The id takes placeholder 1, and setRequestColumns binds 2 to 10 in the order of the
        // column list above.
        int i = 0;
        ps.setString(++i, entity.getId());
        i = setRequestColumns(ps, i, entity);

        ps.execute();
        ps.close();

        // Runs after the request insert because each cart line stores this request's id, which was
        // just set. With no cart items nothing more is written.
        insertCartItens(conn, entity);
    }

    /**
     * Newest request first. A null limit or offset leaves that bound out.
     */
    @Override
    public List<JBotUsersRequest> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        List<Object> parameters = new ArrayList<>();
        // "WHERE TRUE" lets every criterion start with " AND".
        String sql = BASE_SELECT_QUERY + " WHERE TRUE";
        sql += applyCriteria(criteria, parameters);
        // The sort comes before LIMIT and OFFSET. For example, limit 20 with offset 20 gives the
        // 21st to 40th newest matching requests.
        sql += " ORDER BY bur.request_date DESC";

        if (limit != null) {
            // limit and offset are concatenated into the SQL as numbers rather than bound, so they
            // add nothing to parameters.
            sql += " LIMIT " + limit;
        }
        if (offset != null) {
            sql += " OFFSET " + offset;
        }

        PreparedStatement ps = conn.prepareStatement(sql);
        JPreparedStatementUtils.setParameters(ps, parameters);

        ResultSet rs = ps.executeQuery();
        List<JBotUsersRequest> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        ps.close();

        // Cart items are loaded after the first result set is closed, with one extra query for the
        // whole page instead of one per request.
        readCartItens(conn, entityList);

        return entityList;
    }

    /**
     * Returns null when no row has this id.
     */
    @Override
    public JBotUsersRequest readById(Connection conn, String id) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE bur.id = ?";

        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, id);

        ResultSet rs = ps.executeQuery();
        JBotUsersRequest entity = null;
        if (rs.next()) {
            // id is the primary key, so at most one row can match.
            entity = extract(rs);
        }
        rs.close();
        ps.close();

        // Wrapping the entity in a one-element list lets the same batched loader fill its cart. A
        // missing request skips the extra query.
        if (entity != null) {
            List<JBotUsersRequest> list = new ArrayList<>();
            list.add(entity);
            readCartItens(conn, list);
        }

        return entity;
    }

    /**
     * Same criteria as readByCriteria, without limit and offset.
     */
    public Long countByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        List<Object> parameters = new ArrayList<>();
        String sql = BASE_COUNT_QUERY + " WHERE TRUE";
        sql += applyCriteria(criteria, parameters);

        PreparedStatement ps = conn.prepareStatement(sql);
        JPreparedStatementUtils.setParameters(ps, parameters);

        ResultSet rs = ps.executeQuery();
        // Starts at 0 so the method returns 0 rather than null if no row comes back.
        Long amount = 0L;
        if (rs.next()) {
            amount = rs.getLong("amount");
        }
        rs.close();
        ps.close();

        return amount;
    }

    /**
     * Every column is overwritten, so pass a fully read entity. When cartItens is not null, the
     * stored cart items of the request are replaced by that list (an empty list removes them all);
     * a null list leaves them as they are.
     */
    @Override
    public void update(Connection conn, JBotUsersRequest entity) throws Exception {
        String sql = "UPDATE bot_users_request SET bot_user_fk = ?, request_service_fk = ?, " +
                "message = ?, note = ?, request_date = ?, request_date_done = ?, status = ?, " +
                "system_user_fk = ?, distribution_list = ? " +
                "WHERE id = ?";

        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        // The nine SET columns take placeholders 1 to 9, in setRequestColumns order, which leaves
        // 10 for the id.
        i = setRequestColumns(ps, i, entity);
        // The id binds last, to the WHERE placeholder.
        ps.setString(++i, entity.getId());

        ps.execute();
        ps.close();

        // Lines are replaced by deleting and reinserting rather than comparing: each stored line
        // is recreated from the entity exactly as given. All three statements run on the caller's
        // connection, so whether they commit together depends on the caller's transaction.
        if (entity.getCartItens() != null) {
            deleteCartItens(conn, entity.getId());
            insertCartItens(conn, entity);
        }
    }

    /**
     * Removes the request with its cart items and its messages.
     */
    @Override
    public void delete(Connection conn, String id) throws Exception {
        // The child rows in cart_itens and bot_message are removed before the request row they
        // point to.
        deleteCartItens(conn, id);

        PreparedStatement ps = conn.prepareStatement("DELETE FROM bot_message WHERE bot_users_request_fk = ?");
        ps.setString(1, id);
        ps.execute();
        ps.close();

        ps = conn.prepareStatement("DELETE FROM bot_users_request WHERE id = ?");
        ps.setString(1, id);
        ps.execute();
        ps.close();
    }

    /**
     * Returns the " AND ..." clauses for the criteria, with a '?' for every value; the DAO binds
     * the values in the same order (see applyCriteria(Map, List)). "" when criteria is null.
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // The values collected into this throwaway list are discarded, so the returned SQL
        // contains '?' marks with no values attached. The reads in this class use the two-argument
        // form.
        return applyCriteria(criteria, new ArrayList<>());
    }

    /**
     * Builds the clauses and adds their values to parameters, in placeholder order. Each value
     * must have the type it is cast to. The DATE_*_LE bounds are strict (<), so a bound at the
     * next day's start leaves that day out. An empty array in an IN criterion matches no request.
     * Durations are request_date_done - request_date in millis; LE and BW are inclusive and LE
     * leaves out negative durations.
     */
    private String applyCriteria(Map<Long, Object> criteria, List<Object> parameters) {
        String sql = "";

        if (criteria != null) {
            // Each block checks containsKey, so a key mapped to null still adds its clause. The
            // cast lets null through, and the comparison with NULL then matches no row. Open
            // requests store request_date_done as 0, so any positive DATE_DONE_GE bound leaves
            // them out.
            if (criteria.containsKey(ABotUsersRequestCriteria.DATE_DONE_GE)) {
                sql += " AND bur.request_date_done >= ?";
                parameters.add((Long) criteria.get(ABotUsersRequestCriteria.DATE_DONE_GE));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.DATE_DONE_LE)) {
                // For example, DATE_DONE_GE 1000 with DATE_DONE_LE 2000 keeps requests with 1000
                // <= request_date_done < 2000.
                sql += " AND bur.request_date_done < ?";
                parameters.add((Long) criteria.get(ABotUsersRequestCriteria.DATE_DONE_LE));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.EMAIL_EQ)) {
                // _a comes from a LEFT JOIN. A request with no bot user or no authorization has a
                // NULL email here, so it matches neither EMAIL_EQ nor EMAIL_NEQ.
                sql += " AND _a.email = ?";
                parameters.add((String) criteria.get(ABotUsersRequestCriteria.EMAIL_EQ));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.EMAIL_NEQ)) {
                sql += " AND _a.email != ?";
                parameters.add((String) criteria.get(ABotUsersRequestCriteria.EMAIL_NEQ));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.DATE_TIME_GE)) {
                sql += " AND bur.request_date >= ?";
                parameters.add((Long) criteria.get(ABotUsersRequestCriteria.DATE_TIME_GE));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.DATE_TIME_LE)) {
                sql += " AND bur.request_date < ?";
                parameters.add((Long) criteria.get(ABotUsersRequestCriteria.DATE_TIME_LE));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.ROOM_NUMBER_IN)) {
                // Room numbers come from a comma split of the filter, so they are trimmed.
                sql += applyCriteriaIn("_a.room_number", (String[]) criteria.get(ABotUsersRequestCriteria.ROOM_NUMBER_IN), parameters);
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.RESPONSIBLE_EQ)) {
                // The ids come as text, so the BIGINT id is compared as text.
                sql += applyCriteriaIn("CAST(_user.id AS VARCHAR)", (String[]) criteria.get(ABotUsersRequestCriteria.RESPONSIBLE_EQ), parameters);
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.USER_ID_EQ)) {
                // bu.id is already text, so the trimmed strings are compared directly. A
                // broadcast, which has no bot user, never matches.
                sql += applyCriteriaIn("bu.id", (String[]) criteria.get(ABotUsersRequestCriteria.USER_ID_EQ), parameters);
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.REQUESTER_EQ)) {
                // Case-insensitive substring match on the guest's name.
                sql += " AND bu.name ILIKE ?";
                // The value is wrapped in % by string concatenation without escaping: "ana"
                // becomes "%ana%". Any % or _ inside the value also acts as a wildcard.
                parameters.add("%" + criteria.get(ABotUsersRequestCriteria.REQUESTER_EQ) + "%");
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.REQUEST_SERVICE_IN)) {
                Long[] requestService = (Long[]) criteria.get(ABotUsersRequestCriteria.REQUEST_SERVICE_IN);
                if (requestService.length > 0) {
                    sql += " AND bur.request_service_fk IN (";
                    // One placeholder per id, in array order. For example, {3, 5} gives "IN (?,
                    // ?)" and appends 3 and 5 to parameters.
                    for (int i = 0; i < requestService.length; i++) {
                        sql += (i > 0 ? ", " : "") + "?";
                        parameters.add(requestService[i]);
                    }
                    sql += ")";
                } else {
                    // No permitted service: nothing may be listed.
                    sql += " AND FALSE";
                }
            }
            // EQ, NE and IN on the request service can be combined; every clause is joined with
            // AND.
            if (criteria.containsKey(ABotUsersRequestCriteria.REQUEST_SERVICE_EQ)) {
                sql += " AND bur.request_service_fk = ?";
                parameters.add((Long) criteria.get(ABotUsersRequestCriteria.REQUEST_SERVICE_EQ));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.REQUEST_SERVICE_NE)) {
                sql += " AND bur.request_service_fk <> ?";
                parameters.add((Long) criteria.get(ABotUsersRequestCriteria.REQUEST_SERVICE_NE));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.STATUS_EQ)) {
                sql += " AND bur.status = ?";
                // status is compared as an Integer; any other type fails the cast.
                parameters.add((Integer) criteria.get(ABotUsersRequestCriteria.STATUS_EQ));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.AUTHORIZATION_ACTIVE_EQ)) {
                // Requests without a bot user or authorization have NULL here and never match.
                sql += " AND _a.active = ?";
                parameters.add((Boolean) criteria.get(ABotUsersRequestCriteria.AUTHORIZATION_ACTIVE_EQ));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.REQUEST_DURATION_LE)) {
                // For example, request_date 1000 with done 4000 gives a duration of 3000, which
                // REQUEST_DURATION_LE 3000 keeps. An open request (done 0) with request_date 5000
                // gives -5000 and is left out.
                sql += " AND bur.request_date_done - bur.request_date BETWEEN 0 AND ?";
                parameters.add((Long) criteria.get(ABotUsersRequestCriteria.REQUEST_DURATION_LE));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.REQUEST_DURATION_GE)) {
                // There is no lower guard of 0 here. Open requests still fail any non-negative
                // bound because their difference is negative.
                sql += " AND bur.request_date_done - bur.request_date >= ?";
                parameters.add((Long) criteria.get(ABotUsersRequestCriteria.REQUEST_DURATION_GE));
            }
            if (criteria.containsKey(ABotUsersRequestCriteria.REQUEST_DURATION_BW)) {
                // Only elements 0 and 1 are read.
                Long[] durationTime = (Long[]) criteria.get(ABotUsersRequestCriteria.REQUEST_DURATION_BW);
                sql += " AND bur.request_date_done - bur.request_date BETWEEN ? AND ?";
                // Element 0 is the lower bound and element 1 the upper. BETWEEN matches nothing
                // when the lower bound is greater than the upper.
                parameters.add(durationTime[0]);
                parameters.add(durationTime[1]);
            }
        }

        return sql;
    }

    /**
     * Maps the current row (columns of BASE_SELECT_QUERY) without its cart items, which the
     * reads add afterwards. The system user comes with id and name only.
     */
    @Override
    public JBotUsersRequest extract(ResultSet rs) throws Exception {
        JBotUsersRequest entity = new JBotUsersRequest(rs.getString("id"));
        entity.setMessage(rs.getString("message"));
        entity.setNote(rs.getString("note"));
        // getLong and getInt return 0 for SQL NULL, so a NULL request_date or status reads back as
        // 0.
        entity.setRequestDate(rs.getLong("request_date"));
        entity.setRequestDateDone(rs.getLong("request_date_done"));
        entity.setStatus(rs.getInt("status"));
        entity.setDistributionList(rs.getString("distribution_list"));
        // Starts as an empty list that readCartItens adds to. A request with no cart rows keeps
        // this empty list and never gets null.
        entity.setCartItens(new ArrayList<>());

        String botUserId = rs.getString("bot_user_fk");
        // An empty id is treated like NULL, so a broadcast reads back without a bot user.
        if (botUserId != null && !botUserId.isEmpty()) {
            entity.setBotUser(extractBotUser(rs, botUserId));
        }

        // getLong gives 0 for SQL NULL, so > 0 stands for "set".
        long requestServiceId = rs.getLong("request_service_fk");
        if (requestServiceId > 0) {
            JRequestService requestService = new JRequestService();
            requestService.setId(requestServiceId);
            requestService.setName(rs.getString("rs_name"));
            entity.setRequestService(requestService);
        }

        long systemUserId = rs.getLong("system_user_fk");
        if (systemUserId > 0) {
            JUser systemUser = new JUser(systemUserId);
            systemUser.setName(rs.getString("user_name"));
            entity.setSystemUser(systemUser);
        }

        return entity;
    }

    /**
     * Builds the bot user from the bu_ and a_ columns of the current row, using the id already
     * taken from bot_user_fk.
     */
    private JBotUser extractBotUser(ResultSet rs, String botUserId) throws Exception {
        JBotUser botUser = new JBotUser(botUserId);
        botUser.setName(rs.getString("bu_name"));
        botUser.setAddress(rs.getString("bu_address"));
        botUser.setCity(rs.getString("bu_city"));
        botUser.setEmail(rs.getString("bu_email"));
        botUser.setSource(rs.getString("bu_source"));
        botUser.setPhoneNumber(rs.getString("bu_phone_number"));
        botUser.setPhotoUri(rs.getString("bu_photo_uri"));
        botUser.setCellPhoneNumber(rs.getString("bu_cell_phone_number"));
        botUser.setGender(rs.getString("bu_gender"));
        botUser.setTimezone(rs.getString("bu_time_zone"));
        botUser.setCulture(rs.getString("bu_culture"));
        // Gson returns null for a NULL extras column.
        botUser.setExtras(new Gson().fromJson(rs.getString("bu_extras"), JsonObject.class));
        botUser.setGroup(rs.getString("bu_group"));

        // An authorization is attached only when the bot user points to one; a NULL
        // authorization_fk reads as 0 and is skipped.
        long authorizationId = rs.getLong("bu_authorization_fk");
        if (authorizationId > 0) {
            JAuthorization auth = new JAuthorization();
            auth.setId(authorizationId);
            auth.setName(rs.getString("a_name"));
            auth.setEmail(rs.getString("a_email"));
            auth.setIsExpirable(rs.getBoolean("a_is_expirable"));
            auth.setCheckin(rs.getLong("a_checkin"));
            // The a_expire column is stored as the authorization's checkout time.
            auth.setCheckout(rs.getLong("a_expire"));
            auth.setActive(rs.getBoolean("a_active"));
            auth.setType(rs.getLong("a_type"));

            // A NULL or zero role_fk leaves the role unset instead of calling EBotRole.valueOf.
            long roleFk = rs.getLong("a_role_fk");
            if (roleFk > 0) {
                auth.setRole(EBotRole.valueOf(roleFk));
            }

            // Only the number is known here; the request service swaps in the guest center's room.
            String roomNumber = rs.getString("a_room_number");
            if (roomNumber != null && !roomNumber.isEmpty()) {
                JRoom room = new JRoom();
                room.setNumber(roomNumber);
                auth.setRoom(room);
            }

            botUser.setAuthorization(auth);
        }

        return botUser;
    }

    /**
     * Binds the nine request columns in the order of the INSERT (after id) and UPDATE lists, and
     * returns the last index used. Null fields are stored as NULL, except requestDateDone, which
     * is stored as 0 (still open).
     */
    private int setRequestColumns(PreparedStatement ps, int i, JBotUsersRequest entity) throws Exception {
        if (entity.getBotUser() != null && entity.getBotUser().getId() != null) {
            ps.setString(++i, entity.getBotUser().getId());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }
        if (entity.getRequestService() != null && entity.getRequestService().getId() != null) {
            ps.setLong(++i, entity.getRequestService().getId());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }
        ps.setString(++i, entity.getMessage());
        ps.setString(++i, entity.getNote());
        if (entity.getRequestDate() != null) {
            ps.setLong(++i, entity.getRequestDate());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }
        ps.setLong(++i, entity.getRequestDateDone() != null ? entity.getRequestDateDone() : 0L);
        if (entity.getStatus() != null) {
            ps.setInt(++i, entity.getStatus());
        } else {
            ps.setNull(++i, Types.INTEGER);
        }
        if (entity.getSystemUser() != null && entity.getSystemUser().getId() != null) {
            ps.setLong(++i, entity.getSystemUser().getId());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }
        // distribution_list is bound with setString even when it is null, so a null value is
        // stored as NULL.
        ps.setString(++i, entity.getDistributionList());
        return i;
    }

    /**
     * Inserts every cart item of the request. A null isBorrow is stored as false.
     */
    private void insertCartItens(Connection conn, JBotUsersRequest entity) throws Exception {
        // Also returns early for an empty list. So update with an empty list only deletes, and
        // create writes nothing extra.
        if (entity.getCartItens() == null || entity.getCartItens().isEmpty()) {
            return;
        }

        String sql = "INSERT INTO cart_itens (bot_users_request_fk, item_fk, quantity, is_borrow, " +
                "date_time, system_user_fk) VALUES (?, ?, ?, ?, ?, ?)";

        // One statement serves every line and is sent as a batch. For example, three lines make
        // three addBatch calls and one executeBatch.
        PreparedStatement ps = conn.prepareStatement(sql);
        for (JCartItens cartItem : entity.getCartItens()) {
            // The index restarts at 0 for each line because every batch entry binds all six
            // placeholders again.
            int i = 0;
            ps.setString(++i, entity.getId());
            // Each cart line needs a non-null item with a non-null id, because the id is unboxed
            // for setLong.
            ps.setLong(++i, cartItem.getItem().getId());
            if (cartItem.getQuantity() != null) {
                ps.setInt(++i, cartItem.getQuantity());
            } else {
                ps.setNull(++i, Types.INTEGER);
            }
            // Both a null and a false isBorrow store false, so reading back cannot tell them
            // apart.
            ps.setBoolean(++i, cartItem.getIsBorrow() != null && cartItem.getIsBorrow());
            if (cartItem.getDateTime() != null) {
                ps.setLong(++i, cartItem.getDateTime());
            } else {
                ps.setNull(++i, Types.BIGINT);
            }
            if (cartItem.getSystemUserFk() != null && cartItem.getSystemUserFk().getId() != null) {
                ps.setLong(++i, cartItem.getSystemUserFk().getId());
            } else {
                ps.setNull(++i, Types.BIGINT);
            }
            ps.addBatch();
        }
        ps.executeBatch();
        ps.close();
    }

    private void deleteCartItens(Connection conn, String requestId) throws Exception {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM cart_itens WHERE bot_users_request_fk = ?");
        ps.setString(1, requestId);
        ps.execute();
        ps.close();
    }

    /**
     * Fills cartItens of every request with one query over all their ids, items ordered by their
     * Portuguese name. A NULL date_time stays null; the returning user comes with its id only.
     */
    private void readCartItens(Connection conn, List<JBotUsersRequest> requests) throws Exception {
        if (requests.isEmpty()) {
            return;
        }

        // Keying by id routes each row of the single query to its request. If the list holds two
        // entries with the same id, only the last one put into the map gets cart items.
        Map<String, JBotUsersRequest> byId = new HashMap<>();
        for (JBotUsersRequest request : requests) {
            byId.put(request.getId(), request);
        }

        String sql = CART_ITENS_SELECT_QUERY +
                " WHERE ci.bot_users_request_fk = ANY (?) ORDER BY i.name_portuguese ASC";

        PreparedStatement ps = conn.prepareStatement(sql);
        // The ids go in as one SQL array bound to "= ANY (?)", so the statement text stays the
        // same however many requests there are.
        Array ids = conn.createArrayOf("varchar", byId.keySet().toArray());
        ps.setArray(1, ids);

        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            JBotUsersRequest request = byId.get(rs.getString("bot_users_request_fk"));
            // Rows for ids that are not in the map are skipped.
            if (request != null) {
                request.getCartItens().add(extractCartItem(rs));
            }
        }
        rs.close();
        ps.close();
        ids.free();
    }

    private JCartItens extractCartItem(ResultSet rs) throws Exception {
        JItem item = new JItem();
        // item_fk serves as the item's id; i.id is not selected.
        item.setId(rs.getLong("item_fk"));
        item.setNamePortuguese(rs.getString("name_portuguese"));
        item.setNameEnglish(rs.getString("name_english"));
        item.setNameSpanish(rs.getString("name_spanish"));
        item.setDescriptionPortuguese(rs.getString("description_portuguese"));
        item.setDescriptionEnglish(rs.getString("description_english"));
        item.setDescriptionSpanish(rs.getString("description_spanish"));
        item.setQuantity(rs.getInt("item_quantity"));
        item.setPrice(rs.getDouble("price"));
        item.setStorable(rs.getBoolean("storable"));
        item.setLend(rs.getBoolean("lend"));
        item.setMaxQuantity(rs.getInt("max_quantity"));
        item.setPdvCode(rs.getString("pdv_code"));
        // Only the category's id is set; a NULL category_fk reads as 0 and leaves the category
        // unset.
        long categoryId = rs.getLong("category_fk");
        if (categoryId > 0) {
            JCategory category = new JCategory();
            category.setId(categoryId);
            item.setCategory(category);
        }

        JCartItens cartItem = new JCartItens();
        cartItem.setItem(item);
        // A NULL quantity, which insertCartItens writes when the quantity is null, reads back here
        // as 0.
        cartItem.setQuantity(rs.getInt("quantity"));
        cartItem.setIsBorrow(rs.getBoolean("is_borrow"));
        long dateTime = rs.getLong("date_time");
        // wasNull refers to the last getter called, so it must come right after the getLong of
        // date_time and before any other read.
        cartItem.setDateTime(rs.wasNull() ? null : dateTime);
        long systemUserId = rs.getLong("system_user_fk");
        // A NULL system_user_fk reads as 0 and leaves the returning user unset.
        if (systemUserId > 0) {
            cartItem.setSystemUserFk(new JUser(systemUserId));
        }
        return cartItem;
    }


    /**
     * " AND column IN (?, ...)" with one trimmed value per placeholder; an empty array gives
     * " AND FALSE".
     */
    private static String applyCriteriaIn(String column, String[] values, List<Object> parameters) {
        if (values.length == 0) {
            return " AND FALSE";
        }
        String sql = " AND " + column + " IN (";
        for (int i = 0; i < values.length; i++) {
            sql += (i > 0 ? ", " : "") + "?";
            // A null element binds NULL, which IN never matches. Other elements are trimmed first,
            // so " 12 " is bound as "12".
            parameters.add(values[i] == null ? null : values[i].trim());
        }
        return sql + ")";
    }
}
