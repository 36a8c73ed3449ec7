/*
 * Stores bot users in the bot_user table through JDBC and reads them back together with their
 * linked row in _authorization. create and update bind every field by position and store NULL for
 * absent or empty values. readByCriteria turns a criteria map into SQL text through applyCriteria.
 * Every read path converts rows into entities with extract. extract also calls the user service
 * for each row that has a linked system user, so reading many rows can trigger as many extra
 * lookups. The caller supplies and owns the Connection.
 */
package com.obroro.leucobotmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotmodel.model.JServiceLocator;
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
     * The LEFT JOIN keeps users that have no authorization; their _a columns come back NULL. Only
     * named _a columns are selected, not _a.id, so the "id" column that extract reads always
     * belongs to bot_user.
     */
    private static final String BASE_SELECT_QUERY =
            "SELECT bu.*, " +
                    "_a.is_expirable, " +
                    "_a.expire, " +
                    "_a.role_fk, " +
                    "_a.room_number, " +
                    "_a.active, " +
                    "_a.user_fk " +
                    "FROM bot_user bu " +
                    "LEFT JOIN _authorization _a ON _a.id = bu.authorization_fk";

    @Override
    public void create(Connection conn, JBotUser entity) throws Exception {
        // The column order here must match the order of the binds below, which fill 15
        // placeholders.
        String sql = "INSERT INTO bot_user (id, name, address, city, email, source, " +
                "phone_number, photo_uri, cell_phone_number, gender, time_zone, " +
                "culture, extras, _group, authorization_fk) " +
                "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        PreparedStatement ps = conn.prepareStatement(sql);

        // i is incremented before each bind, so parameters start at 1 and follow the column list.
        // Adding a column means adding a bind at the same position.
        int i = 0;
        i++; ps.setString(i, entity.getId());
        i++; ps.setString(i, entity.getName());
        // Empty strings are stored as NULL, so reading the row back gives null rather than "".
        if(entity.getAddress() != null && !entity.getAddress().isEmpty()) {
            i++; ps.setString(i, entity.getAddress());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getCity() != null && !entity.getCity().isEmpty()) {
            i++; ps.setString(i, entity.getCity());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getEmail() != null && !entity.getEmail().isEmpty()) {
            i++; ps.setString(i, entity.getEmail());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        // source is bound without the empty check used for the other fields, so an empty source is
        // stored as "" here, while update stores it as NULL.
        i++; ps.setString(i, entity.getSource());
        if(entity.getPhoneNumber() != null && !entity.getPhoneNumber().isEmpty()) {
            i++; ps.setString(i, entity.getPhoneNumber());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getPhotoUri() != null && !entity.getPhotoUri().isEmpty()) {
            i++; ps.setString(i, entity.getPhotoUri());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getCellPhoneNumber() != null && !entity.getCellPhoneNumber().isEmpty()) {
            i++; ps.setString(i, entity.getCellPhoneNumber());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getGender() != null && !entity.getGender().isEmpty()) {
            i++; ps.setString(i, entity.getGender());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getTimezone() != null && !entity.getTimezone().isEmpty()) {
            i++; ps.setString(i, entity.getTimezone());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getCulture() != null && !entity.getCulture().isEmpty()) {
            i++; ps.setString(i, entity.getCulture());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        // extras is written as JSON text. A JsonNull value is treated the same as a missing one.
        if(entity.getExtras() != null && !entity.getExtras().isJsonNull()) {
            i++; ps.setString(i, new Gson().toJson(entity.getExtras()));
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getGroup() != null && !entity.getGroup().isEmpty()) {
            i++; ps.setString(i, entity.getGroup());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        // Only the authorization's id is stored, as the foreign key. Its other fields are not
        // written by this class.
        if(entity.getAuthorization() != null) {
            i++; ps.setLong(i, entity.getAuthorization().getId());
        } else {
            i++; ps.setNull(i, Types.BIGINT);
        }

        ps.execute();
        ps.close();
    }

    @Override
    public List<JBotUser> readByCriteria(Connection conn,
                                         Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        // "WHERE TRUE" lets every fragment from applyCriteria start with " AND" whether or not
        // other filters come before it.
        String sql = BASE_SELECT_QUERY + " WHERE TRUE";

        sql += applyCriteria(criteria);

        // Users without an authorization have a NULL room_number. Where they appear in the
        // ordering depends on the database.
        sql += " ORDER BY _a.room_number";
        // Paging values are concatenated as numbers. For example, limit 10 and offset 20 append "
        // LIMIT 10 OFFSET 20".
        if(limit != null) {
            sql += " LIMIT " + limit;
        }
        if(offset != null) {
            sql += " OFFSET " + offset;
        }

        try (Statement s = conn.createStatement()) {
            ResultSet rs = s.executeQuery(sql);
            List<JBotUser> entityList = new ArrayList<JBotUser>();
            while (rs.next()) {
                entityList.add(extract(rs));
            }
            rs.close();
            s.close();

            return entityList;
        }
    }

    @Override
    public JBotUser readById(Connection conn, String userId) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE bu.id = ?";

        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        i++; ps.setString(i, userId);

        ResultSet rs = ps.executeQuery();
        JBotUser entity = null;
        // The filter is on id, so at most one row is expected; if several match, the last one is
        // returned. The method returns null when no row matches.
        while(rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JBotUser entity) throws Exception {
        // The id is bound last because it fills the WHERE placeholder after the 14 SET columns.
        String sql = "UPDATE bot_user SET name = ?, address = ?, city = ?, email = ?, " +
                "source = ?, phone_number = ?, photo_uri = ?, cell_phone_number = ?, " +
                "gender = ?, time_zone = ?, culture = ?, extras = ?, " +
                "_group = ?, authorization_fk = ? " +
                "WHERE id = ?";

        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        i++; ps.setString(i, entity.getName());
        if(entity.getAddress() != null && !entity.getAddress().isEmpty()) {
            i++; ps.setString(i, entity.getAddress());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getCity() != null && !entity.getCity().isEmpty()) {
            i++; ps.setString(i, entity.getCity());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getEmail() != null && !entity.getEmail().isEmpty()) {
            i++; ps.setString(i, entity.getEmail());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        // Unlike create, update turns an empty source into NULL.
        if(entity.getSource() != null && !entity.getSource().isEmpty()) {
            i++; ps.setString(i, entity.getSource());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getPhoneNumber() != null && !entity.getPhoneNumber().isEmpty()) {
            i++; ps.setString(i, entity.getPhoneNumber());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getPhotoUri() != null && !entity.getPhotoUri().isEmpty()) {
            i++; ps.setString(i, entity.getPhotoUri());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getCellPhoneNumber() != null && !entity.getCellPhoneNumber().isEmpty()) {
            i++; ps.setString(i, entity.getCellPhoneNumber());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getGender() != null && !entity.getGender().isEmpty()) {
            i++; ps.setString(i, entity.getGender());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getTimezone() != null && !entity.getTimezone().isEmpty()) {
            i++; ps.setString(i, entity.getTimezone());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getCulture() != null && !entity.getCulture().isEmpty()) {
            i++; ps.setString(i, entity.getCulture());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getExtras() != null && !entity.getExtras().isJsonNull()) {
            i++; ps.setString(i, new Gson().toJson(entity.getExtras()));
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getGroup() != null && !entity.getGroup().isEmpty()) {
            i++; ps.setString(i, entity.getGroup());
        } else {
            i++; ps.setNull(i, Types.VARCHAR);
        }
        if(entity.getAuthorization() != null) {
            i++; ps.setLong(i, entity.getAuthorization().getId());
        } else {
            i++; ps.setNull(i, Types.BIGINT);
        }

        // This is parameter 15 and selects the row to update. If no row has this id, nothing
        // changes and no error is raised.
        i++; ps.setString(i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, String id) throws Exception {
        String sql = "DELETE FROM bot_user WHERE id = ?";

        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        i++; ps.setString(i, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        if (criteria != null) {
            if (criteria.containsKey(ABotUserCriteria.ID_IN)) {
                String[] id = (String[])criteria.get(ABotUserCriteria.ID_IN);
                // An empty array adds no clause, so it applies no filter rather than matching
                // nothing.
                if (id.length > 0) {
                    sql += " AND bu.id in ('";

                    // Example: {"a", "b'c"} yields " AND bu.id in ('a', 'b''c') ", with separators
                    // between items and no separator after the last one.
                    for (int i = 0; i < id.length; i++) {
                        // quotes are doubled so values stay inside the SQL literal
                        sql += String.valueOf(id[i]).replace("'", "''");

                        if (i < id.length - 1) {
                            sql += "', '";
                        }
                    }

                    sql += "') ";
                }
            }

            if (criteria.containsKey(ABotUserCriteria.EMAIL_EQ)) {
                String email = (String)criteria.get(ABotUserCriteria.EMAIL_EQ);
                // String.valueOf turns a null email into the text "null", so the clause then
                // compares against that literal.
                sql += " AND bu.email = '" + String.valueOf(email).replace("'", "''") + "'";
            }

            if (criteria.containsKey(ABotUserCriteria.ROLE_EQ)) {
                Long role = (Long)criteria.get(ABotUserCriteria.ROLE_EQ);
                // Numeric and boolean values are inserted as text. A null value produces "= null",
                // which matches no row in SQL.
                sql += " AND _a.role_fk = " + role;
            }

            if (criteria.containsKey(AAuthorizationCriteria.ACTIVE_EQ)) {
                Boolean active = (Boolean)criteria.get(AAuthorizationCriteria.ACTIVE_EQ);
                sql += " AND _a.active = " + active;
            }

            if (criteria.containsKey(ABotUserCriteria.AUTH_FK_EQ)) {
                Long id = (Long)criteria.get(ABotUserCriteria.AUTH_FK_EQ);
                sql += " AND bu.authorization_fk = " + id;
            }
        }

        return sql;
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
        // Gson returns null for a null string, so a NULL extras column leaves extras null.
        entity.setExtras(new Gson().fromJson(rs.getString("extras"), JsonObject.class));
        entity.setGroup(rs.getString("_group"));

        // getLong returns 0 for SQL NULL, so the > 0 test treats both a failed join and a
        // non-positive key as "no authorization".
        Long authId = rs.getLong("authorization_fk");
        if(authId > 0) {
            JAuthorization auth = new JAuthorization();
            auth.setId(rs.getLong("authorization_fk"));
            auth.setIsExpirable(rs.getBoolean("is_expirable"));
            // The expire column is stored in the authorization's checkout field.
            auth.setCheckout(rs.getLong("expire"));
            auth.setActive(rs.getBoolean("active"));

            // A system user is attached only when user_fk is positive and the user service finds
            // it; otherwise the authorization has no user.
            Long systemUserFk = rs.getLong("user_fk");
            if(systemUserFk > 0) {
                JUser systemUser = JServiceLocator.getUserService().readById(systemUserFk);
                if(systemUser != null) {
                    auth.setUser(systemUser);
                }
            }

            // The same 0-for-NULL rule applies, so a NULL role_fk leaves the role unset instead of
            // being passed to EBotRole.valueOf.
            Long roleFk = rs.getLong("role_fk");
            if(roleFk > 0) {
                EBotRole role = EBotRole.valueOf(rs.getLong("role_fk"));
                auth.setRole(role);
            }

            // Only the room number is available from this query, so the JRoom has just its number
            // set.
            String roomNumber = rs.getString("room_number");
            if(roomNumber != null && !roomNumber.isEmpty()) {
                JRoom room = new JRoom();
                room.setNumber(roomNumber);
                auth.setRoom(room);
            }

            entity.setAuthorization(auth);
        }

        return entity;
    }
}
