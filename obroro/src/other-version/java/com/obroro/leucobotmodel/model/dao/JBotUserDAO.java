/*
 * Reads and writes bot users in the bot_user table, together with the authorization each user may
 * point to. Writes touch only bot_user and store the authorization as its id in authorization_fk.
 * Reads use a LEFT JOIN with _authorization, so extract can rebuild the authorization's expiry,
 * active flag, role and room on the user. Optional text fields are stored as SQL NULL when they
 * are null or empty. The extras JsonObject is turned into JSON text with Gson on write and parsed
 * back on read. readByCriteria joins the filter fragments from applyCriteria onto WHERE TRUE,
 * sorts by room number and pages with LIMIT and OFFSET.
 */
package com.obroro.leucobotmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotmodel.model.base.IBaseDAOString;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;
import com.obroro.leucobotmodel.model.criteria.ABotUserCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JBotUserDAO implements IBaseDAOString<JBotUser> {

    /**
     * The LEFT JOIN keeps users who have no authorization; their _a columns come back NULL, and
     * extract detects this through authorization_fk.
     */
    private static final String BASE_SELECT_QUERY = "SELECT bu.*, " +
            "_a.is_expirable, _a.expire, _a.role_fk, _a.room_number, _a.active" +
            " FROM bot_user bu LEFT JOIN _authorization _a ON _a.id = bu.authorization_fk";

    @Override
    public void create(Connection conn, JBotUser entity) throws Exception {
        // Fifteen placeholders; the binding order below must match this column list exactly. The
        // id comes from the entity and is not generated by the database.
        String sql = "INSERT INTO bot_user (id, name, address, city, email, source, phone_number, photo_uri, cell_phone_number, gender, time_zone, culture, extras, _group, authorization_fk) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        // The id and name are bound as they are, without the empty-to-NULL conversion applied to
        // the optional fields.
        ps.setString(++i, entity.getId());
        ps.setString(++i, entity.getName());

        // Null and empty both become NULL, so a blank address is read back as null.
        if(entity.getAddress() != null && !entity.getAddress().isEmpty()) {
            ps.setString(++i, entity.getAddress());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getCity() != null && !entity.getCity().isEmpty()) {
            ps.setString(++i, entity.getCity());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getEmail() != null && !entity.getEmail().isEmpty()) {
            ps.setString(++i, entity.getEmail());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        // Unlike update, create binds source directly, so an empty source is stored as an empty
        // string.
        ps.setString(++i, entity.getSource());

        if(entity.getPhoneNumber() != null && !entity.getPhoneNumber().isEmpty()) {
            ps.setString(++i, entity.getPhoneNumber());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getPhotoUri() != null && !entity.getPhotoUri().isEmpty()) {
            ps.setString(++i, entity.getPhotoUri());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getCellPhoneNumber() != null && !entity.getCellPhoneNumber().isEmpty()) {
            ps.setString(++i, entity.getCellPhoneNumber());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getGender() != null && !entity.getGender().isEmpty()) {
            ps.setString(++i, entity.getGender());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getTimezone() != null && !entity.getTimezone().isEmpty()) {
            ps.setString(++i, entity.getTimezone());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getCulture() != null && !entity.getCulture().isEmpty()) {
            ps.setString(++i, entity.getCulture());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        // A missing extras object, or one that is a JSON null, is stored as NULL; otherwise Gson
        // writes it as JSON text such as {"floor":3}.
        if (entity.getExtras() != null && !entity.getExtras().isJsonNull()) {
            ps.setString(++i, new Gson().toJson(entity.getExtras()));
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if (entity.getGroup() != null && !entity.getGroup().isEmpty()) {
            ps.setString(++i, entity.getGroup());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        // Only the authorization's id is written, so the authorization row is expected to exist
        // already with its id set.
        if(entity.getAuthorization() != null) {
            ps.setLong(++i, entity.getAuthorization().getId());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        ps.execute();
        ps.close();

    }

    @Override
    public List<JBotUser> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE TRUE";

        sql += applyCriteria(criteria);

        // Sorting uses the joined authorization's room number; the sort comes before LIMIT and
        // OFFSET so pages follow room order.
        sql += " ORDER BY _a.room_number";

        if (limit != null)
            sql += " LIMIT " + limit;

        if (offset != null)
            sql += " OFFSET " + offset;

        Statement s = conn.createStatement();

        ResultSet rs = s.executeQuery(sql);

        List<JBotUser> entityList = new ArrayList<>();

        while(rs.next()) {
            entityList.add(extract(rs));
        }

        rs.close();
        s.close();

        return entityList;
    }


    @Override
    public JBotUser readById(Connection conn, String userId) throws Exception {
        // The id is bound as a parameter, so it needs no quoting.
        String sql = BASE_SELECT_QUERY +  " WHERE bu.id = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, userId);

        ResultSet rs = ps.executeQuery();

        JBotUser entity = null;

        // The loop keeps the last row read and returns null when no user has that id.
        while(rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }

    @Override
    public void update(Connection conn, JBotUser entity) throws Exception {
        // Every column is overwritten, so a field that is null or empty on the entity clears the
        // stored value; callers must pass a fully loaded user to keep existing data.
        String sql = "UPDATE bot_user SET name = ?, address = ?, city = ?, email = ?, source = ?, phone_number = ?, photo_uri = ?, cell_phone_number = ?, gender = ?, time_zone = ?, culture = ?, extras = ?, _group = ?, authorization_fk = ? WHERE id = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, entity.getName());

        if(entity.getAddress() != null && !entity.getAddress().isEmpty()) {
            ps.setString(++i, entity.getAddress());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getCity() != null && !entity.getCity().isEmpty()) {
            ps.setString(++i, entity.getCity());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getEmail() != null && !entity.getEmail().isEmpty()) {
            ps.setString(++i, entity.getEmail());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        // Here source gets the same empty-to-NULL treatment as the other optional fields.
        if(entity.getSource() != null && !entity.getSource().isEmpty()) {
            ps.setString(++i, entity.getSource());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if (entity.getPhoneNumber() != null && !entity.getPhoneNumber().isEmpty())
            ps.setString(++i, entity.getPhoneNumber());
        else
            ps.setNull(++i, Types.VARCHAR);

        if(entity.getPhotoUri() != null && !entity.getPhotoUri().isEmpty()) {
            ps.setString(++i, entity.getPhotoUri());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getCellPhoneNumber() != null && !entity.getCellPhoneNumber().isEmpty()) {
            ps.setString(++i, entity.getCellPhoneNumber());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if (entity.getGender() != null && !entity.getGender().isEmpty()) {
            ps.setString(++i, entity.getGender());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getTimezone() != null && !entity.getTimezone().isEmpty()) {
            ps.setString(++i, entity.getTimezone());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getCulture() != null && !entity.getCulture().isEmpty()) {
            ps.setString(++i, entity.getCulture());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if (entity.getExtras() != null && !entity.getExtras().isJsonNull()) {
            ps.setString(++i, new Gson().toJson(entity.getExtras()));
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if (entity.getGroup() != null && !entity.getGroup().isEmpty()) {
            ps.setString(++i, entity.getGroup());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getAuthorization() != null) {
            ps.setLong(++i, entity.getAuthorization().getId());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        // The user id fills the fifteenth placeholder, in the WHERE clause.
        ps.setString(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, String id) throws Exception {
        // Removes only the bot_user row; the authorization it points to is not touched here.
        String sql = "DELETE FROM bot_user WHERE id = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, id);

        ps.execute();
        ps.close();

    }

    /**
     * Each recognised key adds one condition joined with AND; keys can be combined, and a null map
     * gives an empty fragment.
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        if (criteria != null) {
            // ID_IN expects a String array. An empty array adds no condition, so it returns all
            // users rather than none. ["a", "b'c"] yields " AND bu.id in ('a', 'b''c') ".
            if (criteria.containsKey(ABotUserCriteria.ID_IN)) {
                String[] id = (String[])(String[])criteria.get(ABotUserCriteria.ID_IN);
                if (id.length > 0) {
                    sql = sql + " AND bu.id in ('";

                    for(int i = 0; i < id.length; ++i) {
                        sql = sql + escapeLiteral(id[i]);
                        if (i < id.length - 1) {
                            sql = sql + "', '";
                        }
                    }

                    sql = sql + "') ";
                }
            }

            // The email is compared by exact string equality after quotes are doubled.
            if(criteria.containsKey(ABotUserCriteria.EMAIL_EQ)) {
                String email = (String) criteria.get(ABotUserCriteria.EMAIL_EQ);
                sql += " AND bu.email = '" + escapeLiteral(email) + "'";
            }

            // The role is written as a number and compared against the joined authorization, so
            // users with no authorization never match, because their role_fk is NULL.
            if (criteria.containsKey(ABotUserCriteria.ROLE_EQ)) {
                Long role = (Long) criteria.get(ABotUserCriteria.ROLE_EQ);
                sql += " AND _a.role_fk = " + role;
            }

            // The Boolean becomes the literal true or false in the SQL.
            if (criteria.containsKey(AAuthorizationCriteria.ACTIVE_EQ)) {
                Boolean active = (Boolean) criteria.get(AAuthorizationCriteria.ACTIVE_EQ);
                sql += " AND _a.active = " + active;
            }
        }

        return sql;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public JBotUser extract(ResultSet rs) throws Exception {
        JBotUser entity = new JBotUser();

        entity.setId(rs.getString("id"));
        entity.setName(rs.getString("name"));
        entity.setAddress(rs.getString("address"));
        entity.setCity(rs.getString("city"));
        entity.setEmail(rs.getString("email"));
        entity.setSource(rs.getString("source"));
        entity.setPhoneNumber(rs.getString("phone_number"));
        entity.setPhotoUri(rs.getString("photo_uri"));
        entity.setCellPhoneNumber(rs.getString("cell_phone_number"));
        entity.setGender(rs.getString("gender"));
        entity.setTimezone(rs.getString("time_zone"));
        entity.setCulture(rs.getString("culture"));
        // Gson gives null for a NULL column, so a user stored without extras reads back with null
        // extras.
        entity.setExtras(new Gson().fromJson(rs.getString("extras"), JsonObject.class));
        entity.setGroup(rs.getString("_group"));

        // getLong returns 0 for SQL NULL, so an authId of 0 marks a user whose LEFT JOIN found no
        // authorization, and no JAuthorization is attached.
        Long authId = rs.getLong("authorization_fk");

        if (authId > 0) {
            JAuthorization auth = new JAuthorization();

            auth.setId(rs.getLong("authorization_fk"));
            auth.setIsExpirable(rs.getBoolean("is_expirable"));
            auth.setExpire(rs.getLong("expire"));
            auth.setActive(rs.getBoolean("active"));

            // A NULL role_fk also reads as 0 and leaves the role unset; positive values go through
            // EBotRole.valueOf(long).
            Long roleFk = rs.getLong("role_fk");
            if(roleFk > 0) {
                EBotRole role = EBotRole.valueOf(rs.getLong("role_fk"));
                auth.setRole(role);
            }

            String roomNumber = rs.getString("room_number");
            // A room is attached only when a non-empty room number is present, and only its number
            // is filled in.
            if (roomNumber != null && !roomNumber.isEmpty()) {
                JRoom room = new JRoom();

                room.setNumber(roomNumber);

                auth.setRoom(room);
            }

            entity.setAuthorization(auth);
        }

        return entity;
    }

}
