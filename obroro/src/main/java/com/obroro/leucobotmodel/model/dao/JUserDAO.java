/*
 * Maps users to and from the _user table, together with their section, that section's permissions
 * and request services, and the user's config row. Reads run one joined query that yields a row
 * per permission, and extract folds consecutive rows with the same user id into one JUser, adding
 * one permission per row. readByCriteria gets its filter text from applyCriteria and then binds
 * placeholders in the order that method emits them. Every method works on the caller's connection
 * and closes its own statement and result set.
 */
package com.obroro.leucobotmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obroro.leucobotcommons.commons.entity.JPermission;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.entity.JUserConfig;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.AUserCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JUserDAO implements IBaseDAOLong<JUser> {

    /**
     * Left joins keep users with no section, permission or config, and the aliases keep the
     * section and config columns apart from the user's own name and id; a user whose section has
     * three permissions comes back as three rows.
     */
    private static final String BASE_SELECT_QUERY
            = "SELECT u.*, s.name section_name, s.description section_description, s.permissions, "
            + "p.id permission_id, p.request_service_fk, rs.name request_service_name, "
            + "uc.id config_id, uc.sound_notification, uc._user_fk "
            + "FROM _user u "
            + "LEFT JOIN section s ON s.id = u.section_fk "
            + "LEFT JOIN permission p ON p.section_fk = s.id "
            + "LEFT JOIN request_service rs ON rs.id = p.request_service_fk "
            + "LEFT JOIN _user_config uc ON uc._user_fk = u.id";

    @Override
    public void create(Connection conn, JUser entity) throws Exception {
        String sql = "INSERT INTO _user(section_fk, name, login, password, active) VALUES (?, ?, ?, ?, ?) RETURNING id;";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        i++;
        // A section must be set, since its id is read unconditionally.
        ps.setLong(i, entity.getSection().getId());
        i++;
        ps.setString(i, entity.getName());
        i++;
        ps.setString(i, entity.getLogin());
        i++;
        ps.setString(i, entity.getPassword());
        // A null active flag is stored as true.
        if (entity.getActive() != null) {
            i++;
            ps.setBoolean(i, entity.getActive());
        } else {
            i++;
            ps.setBoolean(i, Boolean.TRUE);
        }

        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
    }

    @Override
    public List<JUser> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        // The outer query takes every joined row of the users the subquery picks; the "1 = 1" lets
        // each criterion start with AND, and the bracket opened here is closed below.
        String sql = JUserDAO.BASE_SELECT_QUERY + " WHERE u.id IN (SELECT u.id FROM _user u WHERE 1 = 1";

        sql += applyCriteria(criteria);

        // u.id breaks ties between users of the same name, so the rows of one user stay together.
        sql += " ORDER BY u.name ASC, u.id ASC ";

        // LIMIT and OFFSET apply in the subquery, so they count users, not joined rows.
        if (limit != null) {
            sql += " LIMIT " + limit;
        }
        if (offset != null) {
            sql += " OFFSET " + offset;
        }
        // The outer sort regroups rows, since IN keeps no order of its own, and extract needs each
        // user's rows to be adjacent.
        sql += ") ORDER BY u.name ASC, u.id ASC";

        PreparedStatement ps = conn.prepareStatement(sql);

        // Only the three criteria that applyCriteria writes as "?" are bound, in the same order;
        // the rest are inlined, so with LOGIN_NE and PASSWORD_EQ the login is parameter 1 and the
        // password parameter 2.
        int i = 0;
        if (criteria != null) {
            if (criteria.containsKey(AUserCriteria.LOGIN_EQ)) {
                i++;
                ps.setString(i, (String) criteria.get(AUserCriteria.LOGIN_EQ));
            }
            if (criteria.containsKey(AUserCriteria.LOGIN_NE)) {
                i++;
                ps.setString(i, (String) criteria.get(AUserCriteria.LOGIN_NE));
            }
            if (criteria.containsKey(AUserCriteria.PASSWORD_EQ)) {
                i++;
                ps.setString(i, (String) criteria.get(AUserCriteria.PASSWORD_EQ));
            }
        }

        ResultSet rs = ps.executeQuery();

        List<JUser> entityList = new ArrayList<>();
        // Holds the user being built across rows; extract returns either this one or a newly
        // started one.
        JUser entity = null;
        while (rs.next()) {
            entity = extract(rs, entity, entityList);
        }
        rs.close();
        ps.close();
        return entityList;
    }

    @Override
    public JUser readById(Connection conn, Long id) throws Exception {
        // No sort is needed here, because every row carries the same user id and so belongs to one
        // entity.
        String sql = JUserDAO.BASE_SELECT_QUERY + " WHERE u.id = ?";

        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        i++;
        ps.setLong(i, id);

        ResultSet rs = ps.executeQuery();

        List<JUser> entityList = new ArrayList<>();
        JUser entity = null;
        while (rs.next()) {
            entity = extract(rs, entity, entityList);
        }
        rs.close();
        ps.close();
        // Null when no row matches the id.
        return entity;
    }

    @Override
    public void update(Connection conn, JUser entity) throws Exception {
        // The password clause is added only for a non-null password, so a null password leaves the
        // stored one unchanged; the id is bound last either way, as parameter 6 or 7.
        String sql
                = "UPDATE _user SET section_fk = ?, name = ?, login = ?, active = ?, token = ?"
                + (entity.getPassword() != null ? ", password = ?" : "") + " WHERE id = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        i++;
        ps.setLong(i, entity.getSection().getId());
        i++;
        ps.setString(i, entity.getName());
        i++;
        ps.setString(i, entity.getLogin());
        i++;
        // Active must be non-null here, unlike create, which defaults it.
        ps.setBoolean(i, entity.getActive());
        if (entity.getToken() != null) {
            i++;
            // The token is stored as its toString text, such as "[abc, def]", which extract turns
            // back into a list.
            ps.setString(i, entity.getToken().toString());
        } else {
            i++;
            ps.setNull(i, java.sql.Types.VARCHAR);
        }
        if (entity.getPassword() != null) {
            i++;
            ps.setString(i, entity.getPassword());
        }
        i++;
        ps.setLong(i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, Long id) throws Exception {
        String sql = "DELETE FROM _user WHERE id = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        i++;
        ps.setLong(i, id);

        ps.execute();
        ps.close();
    }


    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // A null or empty map yields an empty string, leaving only "1 = 1" in the subquery.
        String sql = "";
        if (criteria != null) {
            if (criteria.containsKey(AUserCriteria.LOGIN_EQ)) {
                sql += " AND u.login = ?";
            }
            if (criteria.containsKey(AUserCriteria.LOGIN_NE)) {
                sql += " AND u.login <> ?";
            }
            if (criteria.containsKey(AUserCriteria.PASSWORD_EQ)) {
                sql += " AND password = ?";
            }
            if (criteria.containsKey(AUserCriteria.SECTION_FK_EQ)) {
                Long sectionId = (Long) criteria.get(AUserCriteria.SECTION_FK_EQ);
                // Section, active and id values are written into the SQL text and take no bind
                // slot.
                sql += " AND u.section_fk = " + sectionId;
            }
            if (criteria.containsKey(AUserCriteria.SECTION_FK_NE)) {
                Long sectionId = (Long) criteria.get(AUserCriteria.SECTION_FK_NE);
                sql += " AND u.section_fk <> " + sectionId;
            }
            if (criteria.containsKey(AUserCriteria.ACTIVE_EQ)) {
                Boolean active = (Boolean) criteria.get(AUserCriteria.ACTIVE_EQ);
                sql += " AND u.active = " + active;
            }
            if (criteria.containsKey(AUserCriteria.ID_IN)) {
                Long[] id = (Long[]) criteria.get(AUserCriteria.ID_IN);
                // An empty ID_IN array adds no filter; {3, 7} gives " AND u.id in  ( 3, 7) ".
                if (id.length > 0) {
                    sql += " AND u.id in  ( ";
                    for (int i = 0; i < id.length; i++) {
                        sql += id[i];
                        if (i < id.length - 1) {
                            sql += ", ";
                        }
                    }
                    sql += ") ";
                }
            }
            if (criteria.containsKey(AUserCriteria.ID_NE)) {
                Long id = (Long) criteria.get(AUserCriteria.ID_NE);
                sql += " AND u.id <> " + id;
            }
        }

        return sql;
    }

    /**
     * Rows must come sorted so that one user's rows are consecutive; when the row's id matches the
     * entity passed in, only the section and permission part runs.
     */
    public JUser extract(ResultSet rs, JUser entity, List<JUser> entityList) throws Exception {
        // getLong reads SQL NULL as 0.
        Long id = rs.getLong("id");
        if (entity == null || !entity.getId().equals(id)) {
            entity = new JUser();
            entity.setSection(new JSection());
            entity.setId(rs.getLong("id"));
            entity.setName(rs.getString("name"));
            entity.setLogin(rs.getString("login"));
            entity.setPassword(rs.getString("password"));
            entity.setActive(rs.getBoolean("active"));

            String token = rs.getString("token");
            if (token != null && !token.isEmpty()) {
                // Brackets, quotes and whitespace are stripped before splitting on commas, so
                // "[abc, def]" and ["abc","def"] both give [abc, def].
                entity.setToken(new ArrayList<>(Arrays.asList(token.replaceAll("[\\[\\]\"]", "").replaceAll("\\s", "").split(","))));
            }

            // Without a config row, the id and user key read as 0 and the flag as false, so every
            // user still gets a config object.
            JUserConfig userConfig = new JUserConfig();
            userConfig.setId(rs.getLong("config_id"));
            userConfig.setSoundNotification(rs.getBoolean("sound_notification"));
            userConfig.setUser_fk(rs.getLong("_user_fk"));

            entity.setUserConfig(userConfig);

            entityList.add(entity);
        }

        // A null section_fk reads as 0, leaving the section as a blank JSection; otherwise its
        // fields are set again on each row with the same values.
        Long sectionFk = rs.getLong("section_fk");
        if (sectionFk > 0l) {
            entity.getSection().setId(sectionFk);
            entity.getSection().setDescription(rs.getString("section_description"));
            entity.getSection().setName(rs.getString("section_name"));
            String permissions = rs.getString("permissions");
            if (permissions != null) {
                // The permissions column is parsed by Gson as a JSON array of EPermission names.
                entity.getSection().setPermissionMenu(new Gson().fromJson(permissions, new TypeToken<List<EPermission>>() {
                }.getType()));
            }

            Long permissionId = rs.getLong("permission_id");
            // Zero means the left join found no permission for this row, so nothing is added.
            if (permissionId > 0l) {
                JPermission permission = new JPermission();
                permission.setId(rs.getLong("permission_id"));

                Long requestServiceId = rs.getLong("request_service_fk");
                if (requestServiceId > 0l) {
                    JRequestService requestService = new JRequestService();
                    requestService.setId(rs.getLong("request_service_fk"));
                    requestService.setName(rs.getString("request_service_name"));
                    permission.setRequestService(requestService);
                }

                // Each permission points back to the section that holds it.
                permission.setSection(entity.getSection());

                entity.getSection().getPermissions().add(permission);
            }
        }
        return entity;
    }

    @Override
    public JUser extract(ResultSet rs) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
