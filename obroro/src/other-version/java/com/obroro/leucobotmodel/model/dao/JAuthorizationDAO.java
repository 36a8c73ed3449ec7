/*
 * Reads and writes _authorization rows over a caller-supplied JDBC Connection. create and update
 * bind the entity's fields in column order and fill defaults for missing flags. Both readers
 * select through BASE_SELECT_QUERY, whose left join can give several rows per authorization, and
 * the three-argument extract folds consecutive rows with the same id into one JAuthorization with
 * its JBotUser list. applyCriteria turns AAuthorizationCriteria keys into AND clauses for
 * readByCriteria.
 */
package com.obroro.leucobotmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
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

public class JAuthorizationDAO implements IBaseDAOLong<JAuthorization> {

    /**
     * Bot user columns are aliased (bot_user_id, bot_user_name, bot_user_email) so they do not clash
     * with _a.id, _a.name and _a.email. The left join yields one row per user, or a single row with
     * null user columns.
     */
    private static final String BASE_SELECT_QUERY =
            "SELECT _a.*, bu.id bot_user_id, bu.name bot_user_name, bu.address, bu.city, bu.email bot_user_email, bu.source, "
                    + "bu.phone_number, bu.photo_uri, bu.cell_phone_number, bu.gender, bu.time_zone, bu.culture, "
                    + "bu.extras, bu._group, bu.authorization_fk FROM _authorization _a "
                    + "LEFT JOIN bot_user bu ON bu.authorization_fk = _a.id";


    /**
     * RETURNING id makes the insert run through executeQuery, and the generated id is written back
     * to entity. A null isExpirable becomes false and a null active becomes true, while a null
     * expire or room stores SQL NULL. getRole() must not be null.
     */
    @Override
    public void create(Connection conn, JAuthorization entity) throws Exception {

        String sql = "INSERT INTO _authorization(email, is_expirable, expire, role_fk, room_number, active) "
                + "VALUES (?, ?, ?, ?, ?, ?) RETURNING id;";

        PreparedStatement ps = conn.prepareStatement(sql);
        // Each setter pre-increments i, so parameter positions follow the order of the calls; a
        // new column must take the same place in the SQL and here.
        int i = 0;
        ps.setString(++i, entity.getEmail());

        if (entity.getIsExpirable() != null) {
            ps.setBoolean(++i, entity.getIsExpirable());
        } else {
            ps.setBoolean(++i, Boolean.FALSE);
        }
        if (entity.getExpire() != null) {
            ps.setLong(++i, entity.getExpire());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }
        ps.setLong(++i, entity.getRole().getId());

        if (entity.getRoom() != null) {
            ps.setString(++i, entity.getRoom().getNumber());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }
        if (entity.getActive() != null) {
            ps.setBoolean(++i, entity.getActive());
        } else {
            ps.setBoolean(++i, Boolean.TRUE);
        }


        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
    }

    /**
     * Filters and pages ids in a subquery, then joins users for those ids. With {ACTIVE_EQ: true},
     * limit 10 and offset 20, the subquery reads "SELECT _a.id FROM _authorization _a WHERE TRUE
     * AND _a.active = true ORDER BY _a.id ASC LIMIT 10 OFFSET 20", and inside it _a names the
     * subquery's own table.
     */
    @Override
    public List<JAuthorization> readByCriteria(Connection conn, Map<Long, Object> criteria,
            Long limit, Long offset) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE _a.id IN (SELECT _a.id FROM _authorization _a WHERE TRUE";
        sql += applyCriteria(criteria);
        // Ordering by id keeps each authorization's joined rows next to each other, which extract
        // needs in order to group users. LIMIT and OFFSET apply in the subquery, so they count
        // authorizations, not joined rows.
        sql = sql + " ORDER BY _a.id ASC";

        if (limit != null) {
            sql += " LIMIT " + limit;
        }

        if (offset != null) {
            sql += " OFFSET " + offset;
        }
        // This outer ORDER BY sorts the joined rows, because the IN test does not keep the
        // subquery's order; the inner ORDER BY only decides which ids LIMIT and OFFSET pick.
        sql += ") ORDER BY _a.id ASC";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JAuthorization> entityList = new ArrayList<>();
        // entity carries the previous row's authorization into extract, so a row with the same id
        // adds its user there instead of starting a new entry.
        JAuthorization entity = null;
        while (rs.next()) {
            entity = extract(rs, entity, entityList);
        }
        rs.close();
        s.close();
        return entityList;
    }

    /**
     * Every row shares one id, so extract builds at most one authorization holding every joined
     * user. The method returns that object, or null when no row matches; entityList is filled but
     * not returned.
     */
    @Override
    public JAuthorization readById(Connection conn, Long id) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE _a.id = ?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        ps.setLong(++i, id);
        ResultSet rs = ps.executeQuery();
        List<JAuthorization> entityList = new ArrayList<>();
        JAuthorization entity = null;
        while (rs.next()) {
            entity = extract(rs, entity, entityList);
        }
        rs.close();
        ps.close();
        return entity;
    }

    /**
     * Binds fields with the same defaults as create, and binds the id last for the WHERE clause.
     * An id with no row updates nothing and raises no error.
     */
    @Override
    public void update(Connection conn, JAuthorization entity) throws Exception {
        String sql
                = "UPDATE _authorization SET email = ?, is_expirable = ?, expire = ?, role_fk = ?, room_number = ?, active = ? "
                + "WHERE id = ?";

        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        ps.setString(++i, entity.getEmail());
        if (entity.getIsExpirable() != null) {
            ps.setBoolean(++i, entity.getIsExpirable());
        } else {
            ps.setBoolean(++i, Boolean.FALSE);
        }
        if (entity.getExpire() != null) {
            ps.setLong(++i, entity.getExpire());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        ps.setLong(++i, entity.getRole().getId());

        if (entity.getRoom() != null) {
            ps.setString(++i, entity.getRoom().getNumber());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }
        if (entity.getActive() != null) {
            ps.setBoolean(++i, entity.getActive());
        } else {
            ps.setBoolean(++i, Boolean.TRUE);
        }
        ps.setLong(++i, entity.getId());
        ps.execute();
        ps.close();
    }

    /**
     * Removes only the _authorization row; an unknown id deletes nothing and raises no error.
     */
    @Override
    public void delete(Connection conn, Long id) throws Exception {
        String sql = "DELETE FROM _authorization WHERE id = ?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        ps.setLong(++i, id);
        ps.execute();
        ps.close();
    }

    /**
     * Each key present appends one AND clause, and presence alone counts, so a key mapped to null
     * still adds a clause with null printed into it. A value of the wrong type throws
     * ClassCastException, and a null map gives "". For example, {EMAIL_EQ: "a'b"} gives " AND
     * _a.email = 'a''b'".
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null) {
            if (criteria.containsKey(AAuthorizationCriteria.ID_NE)) {
                Long id = (Long) criteria.get(AAuthorizationCriteria.ID_NE);
                sql += " AND _a.id != '" + id + "'";
            }
            
            if (criteria.containsKey(AAuthorizationCriteria.BOT_USER_ID_EQ)) {
                String user = (String) criteria.get(AAuthorizationCriteria.BOT_USER_ID_EQ);
                sql += " AND _a.bot_user_fk = '" + escape(user) + "'";
            }
            
            
            if (criteria.containsKey(AAuthorizationCriteria.EMAIL_EQ)) {
                String email = (String) criteria.get(AAuthorizationCriteria.EMAIL_EQ);
                sql += " AND _a.email = '" + escape(email) + "'";
            }

            if (criteria.containsKey(AAuthorizationCriteria.EXPIRE_GE)) {
                Long expire = (Long) criteria.get(AAuthorizationCriteria.EXPIRE_GE);
                sql += " AND _a.expire >= '" + expire + "'";
            }

            if (criteria.containsKey(AAuthorizationCriteria.EXPIRE_LE)) {
                Long expire = (Long) criteria.get(AAuthorizationCriteria.EXPIRE_LE);
                sql += " AND _a.expire <= '" + expire + "'";
            }

            if (criteria.containsKey(AAuthorizationCriteria.ROOM_NUMBER_EQ)) {
                String roomNumber = (String) criteria.get(AAuthorizationCriteria.ROOM_NUMBER_EQ);
                sql += " AND _a.room_number = '" + escape(roomNumber) + "'";
            }

            if (criteria.containsKey(AAuthorizationCriteria.ACTIVE_EQ)) {
                Boolean active = (Boolean) criteria.get(AAuthorizationCriteria.ACTIVE_EQ);
                sql += " AND _a.active = " + active;
            }
        }
        return sql;
    }

    // Doubles single quotes so the value stays inside its SQL literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public JAuthorization extract(ResultSet rs) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Needs rows ordered by id so that one authorization's rows are adjacent; otherwise the same
     * id would enter entityList more than once. A new JAuthorization is built and listed when
     * entity is null or has a different id, which must be non-null. Rows (1, u1), (1, u2), (2, no
     * user) yield two entries: the first holds u1 and u2, the second holds none.
     */
    public JAuthorization extract(ResultSet rs, JAuthorization entity, List<JAuthorization> entityList) throws Exception {
        Long pkA = rs.getLong("id");
        JAuthorization ema = entity;
        
        // entity nula ou entity.ID diferente de pkA: nova autorização
        if ((entity == null) || (!entity.getId().equals(pkA))) {
            ema = new JAuthorization();
            ema.setId(rs.getLong("id"));
            ema.setEmail(rs.getString("email"));
            ema.setIsExpirable(rs.getBoolean("is_expirable"));
            // getLong and getBoolean return 0 and false for SQL NULL, so a stored NULL expire
            // reads back as 0 and NULL flags read back as false.
            ema.setExpire(rs.getLong("expire"));
            ema.setActive(rs.getBoolean("active"));
            
            Long roleFk = rs.getLong("role_fk");
            // A role_fk of 0, which is also what NULL reads as, leaves the role unset.
            if(roleFk > 0) {
                 EBotRole role = EBotRole.valueOf(rs.getLong("role_fk"));
                 ema.setRole(role);
            }

            String roomNumber = rs.getString("room_number");
            if (roomNumber != null && !roomNumber.isEmpty()) {
                JRoom room = new JRoom();
                room.setNumber(roomNumber);
                ema.setRoom(room);
            }

            entityList.add(ema);
        }

        // Left-join rows without a user have a NULL bot_user_id and add no user.
        String userId = rs.getString("bot_user_id");
        if (userId != null && !userId.isEmpty()) {
            JBotUser user = new JBotUser();
            user.setId(rs.getString("bot_user_id"));
            user.setName(rs.getString("bot_user_name"));
            user.setAddress(rs.getString("address"));
            user.setCity(rs.getString("city"));
            user.setEmail(rs.getString("bot_user_email"));
            user.setSource(rs.getString("source"));
            user.setPhoneNumber(rs.getString("phone_number"));
            user.setPhotoUri(rs.getString("photo_uri"));
            user.setCellPhoneNumber(rs.getString("cell_phone_number"));
            user.setGender(rs.getString("gender"));
            user.setTimezone(rs.getString("time_zone"));
            user.setCulture(rs.getString("culture"));
            // A NULL extras column yields null through Gson's fromJson; a new Gson is created for
            // each user.
            user.setExtras(new Gson().fromJson(rs.getString("extras"), JsonObject.class));
            user.setGroup(rs.getString("_group"));
            // Links both ways, and ema.getUsers() must return a non-null list for the add.
            user.setAuthorization(ema);
            ema.getUsers().add(user);
        }
        return ema;
    }
}
