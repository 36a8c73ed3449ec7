/*
 * Reads and writes bot_message rows through JDBC on a Connection the caller supplies, which these
 * methods never commit or close; each method opens and closes its own PreparedStatement. create
 * and update both use setMessageColumns for the six non-id columns, so the column lists in both
 * statements must follow its binding order. The reads share BASE_SELECT_QUERY and extract.
 * applyCriteria appends " AND" clauses and collects their values in placeholder order for
 * JPreparedStatementUtils to bind. countByCriteria uses the same FROM clause and criteria, so its
 * total matches what readByCriteria would return without paging.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JBotMessage;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotmodel.model.base.IBaseDAOString;
import com.obroro.leucobotmodel.model.criteria.ABotMessageCriteria;
import com.obroro.leucobotmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Tables and columns (SQL types as bound here):
 *   bot_message: id VARCHAR (primary key, a UUID when the web creates the message),
 *       bot_users_request_fk VARCHAR -> bot_users_request.id, bot_user_fk VARCHAR -> bot_user.id
 *       (NULL for a staff reply), system_user_fk BIGINT -> _user.id (NULL for a guest's message),
 *       date_time BIGINT (epoch millis), message TEXT, message_type INTEGER (EMessageType).
 *   Read only, joined: bot_user bu (id, name).
 */

/**
 * Data access for the messages of guest requests (bot_message), keyed by a String id. Reads give
 * the request, the bot user and the system user as references: ids only, plus the bot user's
 * name (JBotMessageService puts the full system user in).
 */
public class JBotMessageDAO implements IBaseDAOString<JBotMessage> {

    /**
     * The select and the count share this FROM clause, so both see the same rows. The LEFT JOIN
     * keeps staff replies whose bot_user_fk is NULL; for those, bot_user_name is NULL.
     */
    private static final String FROM_QUERY =
            " FROM bot_message bm " +
            "LEFT JOIN bot_user bu ON bu.id = bm.bot_user_fk";

    /**
     * Only the joined name gets an alias (bot_user_name), and extract reads it by that label. The
     * bm columns are read by their bare names.
     */
    private static final String BASE_SELECT_QUERY =
            "SELECT bm.id, bm.bot_users_request_fk, bm.bot_user_fk, bm.system_user_fk, " +
                    "bm.date_time, bm.message, bm.message_type, bu.name bot_user_name" +
                    FROM_QUERY;

    /**
     * countByCriteria reads the result by the label amount.
     */
    private static final String BASE_COUNT_QUERY = "SELECT COUNT(*) AS amount" + FROM_QUERY;

    /**
     * A message without an id gets a random UUID, which is set on the entity.
     */
    @Override
    public void create(Connection conn, JBotMessage entity) throws Exception {
        // An empty string counts as a missing id, so a message is never inserted with an id of "".
        if (entity.getId() == null || entity.getId().isEmpty()) {
            entity.setId(UUID.randomUUID().toString());
        }

        String sql = "INSERT INTO bot_message (id, bot_users_request_fk, bot_user_fk, system_user_fk, " +
                "date_time, message, message_type) VALUES (?, ?, ?, ?, ?, ?, ?)";

        PreparedStatement ps = conn.prepareStatement(sql);

        // The index starts at 0 and is pre-incremented, so the id takes placeholder 1 and
        // setMessageColumns carries on from 2 to 7.
        int i = 0;
        ps.setString(++i, entity.getId());
        i = setMessageColumns(ps, i, entity);

        ps.execute();
        ps.close();
    }

    /**
     * Oldest message first, so the last element is the latest one (JBotUsersRequestService relies
     * on that). A null limit or offset leaves that bound out.
     */
    @Override
    public List<JBotMessage> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        List<Object> parameters = new ArrayList<>();
        // "WHERE TRUE" lets every criterion start with " AND".
        String sql = BASE_SELECT_QUERY + " WHERE TRUE";
        // The criteria values go into parameters in the same order as the '?' marks are appended.
        // They are the only placeholders in this query, so the list lines up with the statement.
        sql += applyCriteria(criteria, parameters);
        // Paging applies after this sort. For example, limit 10 with offset 0 gives the ten oldest
        // matching messages.
        sql += " ORDER BY bm.date_time ASC";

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
        List<JBotMessage> entityList = new ArrayList<>();
        // With no matching rows the loop never runs and an empty list is returned, never null.
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        ps.close();

        return entityList;
    }

    /**
     * Returns null when no row has this id.
     */
    @Override
    public JBotMessage readById(Connection conn, String id) throws Exception {
        // id is the primary key, so at most one row can match; no ordering or paging is needed.
        String sql = BASE_SELECT_QUERY + " WHERE bm.id = ?";

        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, id);

        ResultSet rs = ps.executeQuery();
        JBotMessage entity = null;
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();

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
     * Every column is overwritten, so pass a fully read entity.
     */
    @Override
    public void update(Connection conn, JBotMessage entity) throws Exception {
        String sql = "UPDATE bot_message SET bot_users_request_fk = ?, bot_user_fk = ?, " +
                "system_user_fk = ?, date_time = ?, message = ?, message_type = ? " +
                "WHERE id = ?";

        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        // The SET columns take placeholders 1 to 6, in the same order setMessageColumns binds
        // them, which leaves 7 for the id.
        i = setMessageColumns(ps, i, entity);
        // The id binds last, to the WHERE placeholder.
        ps.setString(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, String id) throws Exception {
        // Deletes only this message row; no other table is touched.
        PreparedStatement ps = conn.prepareStatement("DELETE FROM bot_message WHERE id = ?");
        ps.setString(1, id);
        ps.execute();
        ps.close();
    }

    /**
     * Returns the " AND ..." clauses for the criteria, with a '?' for every value; the DAO binds
     * the values in the same order. "" when criteria is null.
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // The values collected into this throwaway list are discarded, so the returned SQL
        // contains '?' marks with no values attached. The reads in this class use the two-argument
        // form instead.
        return applyCriteria(criteria, new ArrayList<>());
    }

    /**
     * BOT_USER_REQUEST_EQ takes the request id, a String.
     */
    private String applyCriteria(Map<Long, Object> criteria, List<Object> parameters) {
        String sql = "";

        if (criteria != null) {
            // The check is containsKey, not a null check. A key mapped to null still adds the
            // clause and binds NULL, and "= NULL" matches no row.
            if (criteria.containsKey(ABotMessageCriteria.BOT_USER_REQUEST_EQ)) {
                sql += " AND bm.bot_users_request_fk = ?";
                // The cast throws ClassCastException if the value is not a String.
                parameters.add((String) criteria.get(ABotMessageCriteria.BOT_USER_REQUEST_EQ));
            }
        }

        return sql;
    }

    /**
     * Maps the current row of BASE_SELECT_QUERY. A NULL message_type reads as 0.
     */
    @Override
    public JBotMessage extract(ResultSet rs) throws Exception {
        JBotMessage entity = new JBotMessage();
        entity.setId(rs.getString("id"));
        // getLong returns 0 for SQL NULL, so an unset date_time reads back as 0, not null.
        entity.setDateTime(rs.getLong("date_time"));
        entity.setMessage(rs.getString("message"));
        entity.setMessageType(rs.getInt("message_type"));

        // Only the request id is known here; the request's other fields stay unset.
        String requestId = rs.getString("bot_users_request_fk");
        if (requestId != null) {
            entity.setBotUsersRequest(new JBotUsersRequest(requestId));
        }

        String botUserId = rs.getString("bot_user_fk");
        // An empty id is treated like NULL, so no bot user is attached and the message reads as a
        // staff reply.
        if (botUserId != null && !botUserId.isEmpty()) {
            JBotUser botUser = new JBotUser(botUserId);
            botUser.setName(rs.getString("bot_user_name"));
            entity.setBotUser(botUser);
        }

        // getLong gives 0 for SQL NULL, so > 0 stands for "set".
        long systemUserId = rs.getLong("system_user_fk");
        if (systemUserId > 0) {
            entity.setSystemUser(new JUser(systemUserId));
        }

        return entity;
    }

    /**
     * Binds the six message columns in the order of the INSERT (after id) and UPDATE lists, and
     * returns the last index used. Missing references are stored as NULL.
     */
    private int setMessageColumns(PreparedStatement ps, int i, JBotMessage entity) throws Exception {
        // A reference object whose id is null is bound as NULL, the same as a missing reference.
        if (entity.getBotUsersRequest() != null && entity.getBotUsersRequest().getId() != null) {
            ps.setString(++i, entity.getBotUsersRequest().getId());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }
        if (entity.getBotUser() != null && entity.getBotUser().getId() != null) {
            ps.setString(++i, entity.getBotUser().getId());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }
        if (entity.getSystemUser() != null && entity.getSystemUser().getId() != null) {
            ps.setLong(++i, entity.getSystemUser().getId());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }
        if (entity.getDateTime() != null) {
            ps.setLong(++i, entity.getDateTime());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }
        // message is bound with setString even when it is null. The other columns use setNull with
        // an explicit SQL type.
        ps.setString(++i, entity.getMessage());
        if (entity.getMessageType() != null) {
            ps.setInt(++i, entity.getMessageType());
        } else {
            ps.setNull(++i, Types.INTEGER);
        }
        return i;
    }

}
