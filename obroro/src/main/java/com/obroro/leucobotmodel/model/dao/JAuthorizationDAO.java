/*
 * Reads and writes authorization rows in the _authorization table and attaches the bot users that
 * point at each one through their authorization_fk. Both read methods run the shared LEFT JOIN
 * select, so an authorization with several bot users comes back as several rows. The
 * three-argument extract folds those rows back into one entity per id, which works only because
 * every read keeps an authorization's rows next to each other. Writes bind their values through
 * prepared statements and fill in defaults for null flags, while readByCriteria builds its filter
 * from applyCriteria as quoted SQL text.
 */
package com.obroro.leucobotmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state: each call takes its Connection from the caller and closes the statements it
 * opens, leaving the connection and its transaction to the caller.
 */
public class JAuthorizationDAO implements IBaseDAOLong<JAuthorization>{

    /**
     * The LEFT JOIN keeps authorizations that have no bot user, and their bu columns come back
     * null. bu.id, bu.name and bu.email are aliased so they do not collide with _a.id, _a.name and
     * _a.email.
     */
    private static final String BASE_SELECT_QUERY = "SELECT _a.*, "
                                                  + "bu.id bot_user_id, "
                                                  + "bu.name bot_user_name, "
                                                  + "bu.address, "
                                                  + "bu.city, "
                                                  + "bu.email bot_user_email, "
                                                  + "bu.source, "
                                                  + "bu.phone_number, "
                                                  + "bu.photo_uri, "
                                                  + "bu.cell_phone_number, "
                                                  + "bu.gender, "
                                                  + "bu.time_zone, "
                                                  + "bu.culture, "
                                                  + "bu.extras, "
                                                  + "bu._group, "
                                                  + "bu.authorization_fk "
                                             + "FROM _authorization _a "
                                             + "LEFT JOIN bot_user bu "
                                             + "ON bu.authorization_fk = _a.id";

    public JAuthorizationDAO()
    {
    }

    @Override
    public void create(Connection connection, JAuthorization entity) throws Exception {
        // The ten placeholders are bound in column order by the ++index counter below, so a column
        // added here needs its setter inserted at the same position.
        String query = "INSERT INTO _authorization(name, "
                                                  + "email, "
                                                  + "is_expirable, "
                                                  + "checkin, "
                                                  + "expire, "
                                                  + "role_fk, "
                                                  + "room_number, "
                                                  + "active, "
                                                  + "user_fk, "
                                                  + "type) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING id;";

        PreparedStatement preparedStatement = connection.prepareStatement(query);
        int index = 0;
        preparedStatement.setString(++index, entity.getName());
        preparedStatement.setString(++index, entity.getEmail());

        // A null is-expirable flag is stored as false rather than NULL.
        if (entity.getIsExpirable() != null) {
            preparedStatement.setBoolean(++index, entity.getIsExpirable());
        } else {
            preparedStatement.setBoolean(++index, Boolean.FALSE);
        }

        // checkin and role are bound without null checks, so both must be set: unboxing a null
        // checkin or calling getId on a null role throws NullPointerException before the insert
        // runs.
        preparedStatement.setLong(++index, entity.getCheckin());

        // The checkout value goes into the expire column; a null checkout leaves expire NULL.
        if (entity.getCheckout() != null) {
            preparedStatement.setLong(++index, entity.getCheckout());
        } else {
            preparedStatement.setNull(++index, Types.BIGINT);
        }

        preparedStatement.setLong(++index, entity.getRole().getId());

        // Only the room number is stored, and a missing room leaves room_number NULL.
        if (entity.getRoom() != null) {
            preparedStatement.setString(++index, entity.getRoom().getNumber());
        } else {
            preparedStatement.setNull(++index, Types.BIGINT);
        }

        // A null active flag defaults to true, so a new authorization starts active unless the
        // entity says otherwise.
        if (entity.getActive() != null) {
            preparedStatement.setBoolean(++index, entity.getActive());
        } else {
            preparedStatement.setBoolean(++index, Boolean.TRUE);
        }

        // Only the linked user's id is kept, in user_fk.
        if (entity.getUser() != null) {
            preparedStatement.setLong(++index, entity.getUser().getId());
        } else {
            preparedStatement.setNull(++index, Types.BIGINT);
        }

        preparedStatement.setLong(++index, entity.getType());

        // RETURNING id makes the insert yield a result set, which is why it runs with executeQuery
        // and the generated key is read back into the entity.
        ResultSet resultSet = preparedStatement.executeQuery();

        if (resultSet.next()) {
            entity.setId(resultSet.getLong("id"));
        }
        resultSet.close();
        preparedStatement.close();
    }

    /**
     * Returns one entity per matching authorization, each carrying all of its bot users, or an
     * empty list when nothing matches; limit and offset count authorizations and may be null to
     * skip paging.
     */
    @Override
    public List<JAuthorization> readByCriteria(Connection connection, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        // WHERE TRUE lets every criterion start with AND, whether or not others came before it.
        // The criteria, LIMIT and OFFSET pick authorizations in a subquery, so a page counts
        // authorizations, not joined rows, and never cuts an authorization's bot users.
        String query = BASE_SELECT_QUERY
            + " WHERE _a.id IN (SELECT _a.id FROM _authorization _a WHERE TRUE";
        query += applyCriteria(criteria);
        // _a.id breaks ties within a room, so the rows of one authorization stay together.
        query += " ORDER BY _a.room_number ASC, _a.id ASC";

        if (limit != null) {
            query += " LIMIT " + limit;
        }
        if (offset != null) {
            query += " OFFSET " + offset;
        }
        // The outer ORDER BY is needed as well because the order inside the IN subquery does not
        // carry over to the outer rows, and extract relies on the rows of each id arriving
        // together.
        query += ") ORDER BY _a.room_number ASC, _a.id ASC";

        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        List<JAuthorization> entityList = new ArrayList<>();

        // entity holds the authorization built from the previous row, so extract can tell a new id
        // from another bot-user row of the same authorization.
        JAuthorization entity = null;
        while (resultSet.next()) {
            entity = extract(resultSet, entity, entityList);
        }
        resultSet.close();
        statement.close();
        return entityList;
    }

    /**
     * Returns the authorization with that id and all its bot users, or null when no row matches;
     * every row shares the id, so the loop ends holding the single merged entity.
     */
    @Override
    public JAuthorization readById(Connection connection, Long id) throws Exception {
        String query = BASE_SELECT_QUERY
                    + " WHERE _a.id = ?";

        PreparedStatement preparedStatement = connection.prepareStatement(query);
        int index = 0;
        preparedStatement.setLong(++index, id);
        ResultSet resultSet = preparedStatement.executeQuery();
        List<JAuthorization> entityList = new ArrayList<>();

        JAuthorization entity = null;
        while (resultSet.next()) {
            entity = extract(resultSet, entity, entityList);
        }
        resultSet.close();
        preparedStatement.close();
        return entity;
    }

    @Override
    public void update(Connection connection, JAuthorization entity) throws Exception {
        // expire is always rewritten from the checkout value, but checkin joins the SET list only
        // when the entity has one, so a null checkin keeps the stored value.
        String query = "UPDATE _authorization SET name = ?, "
                + "email = ?, "
                + "is_expirable = ?, "
                + "expire = ?, "
                + "role_fk = ?, "
                + "room_number = ?, "
                + "active = ?, "
                + "user_fk = ?, "
                + "type = ?";


        if (entity.getCheckin() != null) {
            query += ", checkin = ?";
        }

        query += " WHERE id = ?;";
        PreparedStatement preparedStatement = connection.prepareStatement(query);
        int index = 0;
        preparedStatement.setString(++index, entity.getName());
        preparedStatement.setString(++index, entity.getEmail());

        // Null flags get the same defaults as in create: false for is-expirable and true for
        // active.
        if (entity.getIsExpirable() != null) {
            preparedStatement.setBoolean(++index, entity.getIsExpirable());
        } else {
            preparedStatement.setBoolean(++index, false);
        }

        if (entity.getCheckout() != null) {
            preparedStatement.setLong(++index, entity.getCheckout());
        } else {
            preparedStatement.setNull(++index, Types.BIGINT);
        }

        preparedStatement.setLong(++index, entity.getRole().getId());

        if (entity.getRoom() != null) {
            preparedStatement.setString(++index, entity.getRoom().getNumber());
        } else {
            preparedStatement.setNull(++index, Types.BIGINT);
        }

        if (entity.getActive() != null) {
            preparedStatement.setBoolean(++index, entity.getActive());
        } else {
            preparedStatement.setBoolean(++index, Boolean.TRUE);
        }


        if (entity.getUser() != null) {
            preparedStatement.setLong(++index, entity.getUser().getId());
        } else {
            preparedStatement.setNull(++index, Types.BIGINT);
        }

        preparedStatement.setLong(++index, entity.getType());

        // The checkin placeholder sits after type and before the id, matching the order the SET
        // clause was built in: with a checkin the id is parameter 11, without one it is parameter
        // 10.
        if (entity.getCheckin() != null) {
            preparedStatement.setLong(++index, entity.getCheckin());
        }

        preparedStatement.setLong(++index, entity.getId());
        preparedStatement.execute();
        preparedStatement.close();
    }

    @Override
    public void delete(Connection connection, Long id) throws Exception {
        // Removes only the _authorization row; an id with no row deletes nothing.
        String query = "DELETE FROM _authorization WHERE id = ?";
        PreparedStatement preparedStatement = connection.prepareStatement(query);
        int index = 0;
        preparedStatement.setLong(++index, id);
        preparedStatement.execute();
        preparedStatement.close();
    }

    // Doubles single quotes so a value cannot leave its SQL string literal
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the filter text that readByCriteria appends after WHERE TRUE, so each key present in
     * the map adds one AND clause and a null or empty map returns an empty string, leaving the
     * query unfiltered. Each value must have the Java type its key is cast to, or a
     * ClassCastException is thrown. String values pass through escapeLiteral, so the room number
     * a'b becomes AND _a.room_number = 'a''b'.
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        if ( criteria != null ) {
            if ( criteria.containsKey(AAuthorizationCriteria.ID_NE) ) {
                Long id = (Long) criteria.get(AAuthorizationCriteria.ID_NE);
                // Numeric values are not escaped; they are written inside quotes as their decimal
                // text, so ID_NE 42 gives _a.id != '42'.
                sql += " AND _a.id != '" + id + "'";
            }
            if ( criteria.containsKey(AAuthorizationCriteria.BOT_USER_ID_EQ )) {
                String botUserId = (String) criteria.get(AAuthorizationCriteria.BOT_USER_ID_EQ);
                sql += " AND _a.bot_user_fk = '" + escapeLiteral(botUserId) + "'";
            }
            if ( criteria.containsKey(AAuthorizationCriteria.GUEST_LAST_NAME )) {
                String guestLastName = (String) criteria.get(AAuthorizationCriteria.GUEST_LAST_NAME);
                sql += " AND _a.name = '" + escapeLiteral(guestLastName) + "'";
            }
            if ( criteria.containsKey(AAuthorizationCriteria.EMAIL_EQ )) {
                String email = (String) criteria.get(AAuthorizationCriteria.EMAIL_EQ);
                sql += " AND _a.email = '" + escapeLiteral(email) + "'";
            }
            if ( criteria.containsKey(AAuthorizationCriteria.EXPIRE_GE )) {
                Long expire = (Long) criteria.get(AAuthorizationCriteria.EXPIRE_GE);
                sql += " AND _a.expire >= '" + expire + "'";
            }
            if ( criteria.containsKey(AAuthorizationCriteria.EXPIRE_LE )) {
                Long expire = (Long) criteria.get(AAuthorizationCriteria.EXPIRE_LE);
                sql += " AND _a.expire <= '" + expire + "'";
            }
            if ( criteria.containsKey(AAuthorizationCriteria.ROOM_NUMBER_EQ) ) {
                String roomNumber = (String) criteria.get(AAuthorizationCriteria.ROOM_NUMBER_EQ);
                sql += " AND _a.room_number = '" + escapeLiteral(roomNumber) + "'";
            }
            if ( criteria.containsKey(AAuthorizationCriteria.ACTIVE_EQ) ) {
                Boolean active = (Boolean) criteria.get(AAuthorizationCriteria.ACTIVE_EQ);
                // The Boolean is written unquoted, as the SQL keyword true or false.
                sql += " AND _a.active = " + active;
            }
            if ( criteria.containsKey(AAuthorizationCriteria.CHECKIN_EQ) ) {
                Long type = (Long) criteria.get(AAuthorizationCriteria.CHECKIN_EQ);
                sql += " AND _a.type = '" + type + "'";
            }
        }
        return sql;
    }

    /**
     * The rows of one authorization must be merged, so reading goes through the three-argument
     * overload instead.
     */
    @Override
    public JAuthorization extract(ResultSet resultSet) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Maps one joined row. When entity is null or has a different id, it starts a new
     * authorization from the _a columns and appends it to entityList; otherwise the row only adds
     * another bot user to the current one. It returns the entity for the caller to pass back with
     * the next row, so rows with ids 7, 7, 9 yield two entities: 7 with two bot users and 9 with
     * one.
     */
    public JAuthorization extract(ResultSet resultSet, JAuthorization entity, List<JAuthorization> entityList) throws Exception {
        Long id = resultSet.getLong("id");
        if (entity == null || !entity.getId().equals(id)) {
            entity = new JAuthorization();

            entity.setId(resultSet.getLong("id"));
            entity.setName(resultSet.getString("name"));
            entity.setEmail(resultSet.getString("email"));
            // getLong and getBoolean turn SQL NULL into 0 and false, so a NULL expire comes back
            // as checkout 0, not null.
            entity.setCheckin(resultSet.getLong("checkin"));
            entity.setIsExpirable(resultSet.getBoolean("is_expirable"));
            entity.setCheckout(resultSet.getLong("expire"));
            entity.setActive(resultSet.getBoolean("active"));
            entity.setType(resultSet.getLong("type"));

            // Because NULL reads as 0, only a positive id counts as a linked user, which is loaded
            // through the user service once per new authorization.
            Long systemUserId = resultSet.getLong("user_fk");
            if (systemUserId > 0) {
                entity.setUser(JServiceLocator.getUserService().readById(systemUserId));
            }

            Long roleFk = resultSet.getLong("role_fk");
            if (roleFk > 0) {
                // The numeric role_fk is mapped to the enum through EBotRole.valueOf.
                EBotRole role = EBotRole.valueOf(resultSet.getLong("role_fk"));
                entity.setRole(role);
            }

            // The room is rebuilt with its number only; its other fields stay unset.
            String roomNumber = resultSet.getString("room_number");
            if (roomNumber != null && !roomNumber.isEmpty()) {
                JRoom room = new JRoom();
                room.setNumber(roomNumber);
                entity.setRoom(room);
            }
            entityList.add(entity);
        }

        // Under the LEFT JOIN a NULL bot_user_id means the authorization has no bot user, so
        // nothing is added.
        String userId = resultSet.getString("bot_user_id");
        if (userId != null && !userId.isEmpty()) {
            JBotUser user = new JBotUser();
            user.setId(resultSet.getString("bot_user_id"));
            user.setName(resultSet.getString("bot_user_name"));
            user.setAddress(resultSet.getString("address"));
            user.setCity(resultSet.getString("city"));
            user.setEmail(resultSet.getString("bot_user_email"));
            user.setSource(resultSet.getString("source"));
            user.setPhoneNumber(resultSet.getString("phone_number"));
            user.setPhotoUri(resultSet.getString("photo_uri"));
            user.setCellPhoneNumber(resultSet.getString("cell_phone_number"));
            user.setGender(resultSet.getString("gender"));
            user.setTimezone(resultSet.getString("time_zone"));
            user.setCulture(resultSet.getString("culture"));
            // extras is stored as JSON text and parsed into a JsonObject.
            user.setExtras(new Gson().fromJson(resultSet.getString("extras"), JsonObject.class));
            user.setGroup(resultSet.getString("_group"));
            // Each bot user points back to its authorization, so the two objects reference each
            // other.
            user.setAuthorization(entity);
            entity.getUsers().add(user);
        }

        return entity;
    }
}
