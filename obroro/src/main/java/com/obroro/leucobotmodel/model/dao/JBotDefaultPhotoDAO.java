/*
 * Stores and loads default photo records in the bot_default_photo table through JDBC, using a
 * Connection the caller opens and passes to every method. Rows have no numeric key: readByPath,
 * update and delete all find a row by the pair of path and file name. readByCriteria builds its
 * query by appending the filter fragment from applyCriteria to a WHERE TRUE base, then adds
 * optional LIMIT and OFFSET. Each matching row is mapped through extract.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotmodel.model.criteria.ADefaultPhotoCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JBotDefaultPhotoDAO {

    /**
     * Shared by readByCriteria and readByPath; it selects every column so extract can read its
     * five columns by label.
     */
    private static final String BASE_SELECT_QUERY = "SELECT * FROM bot_default_photo";

    public void create(Connection conn, JBotDefaultPhoto entity) throws Exception {

        String sql = "INSERT INTO bot_default_photo (name, file_name, type, path, aspect_ratio) VALUES (?, ?, ?, ?, ?);";
        PreparedStatement ps = conn.prepareStatement(sql);

        // JDBC parameter indexes start at 1, so i starts at 0 and each ++i gives the next index;
        // the setString calls must follow the column order in the INSERT.
        int i = 0;

        ps.setString(++i, entity.getName());
        ps.setString(++i, entity.getFileName());
        ps.setString(++i, entity.getType());
        ps.setString(++i, entity.getPath());
        ps.setString(++i, entity.getAspectRatio());

        ps.execute();
        ps.close();
    }

    public List<JBotDefaultPhoto> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        // WHERE TRUE lets every fragment from applyCriteria start with " AND " without checking
        // whether it is the first condition; with NAME_EQ "Logo" the query becomes "... WHERE TRUE
        // AND name = 'Logo'".
        String sql = BASE_SELECT_QUERY + " WHERE TRUE";

        sql += applyCriteria(criteria);

        // LIMIT and OFFSET are added only when non-null, so passing nulls returns every matching
        // row.
        if (limit != null) {
            sql += " LIMIT " + limit;
        }
        if (offset != null) {
            sql += " OFFSET " + offset;
        }

        PreparedStatement ps = conn.prepareCall(sql);

        ResultSet rs = ps.executeQuery();

        List<JBotDefaultPhoto> list = new ArrayList<>();

        while(rs.next()) {
            list.add(extract(rs));
        }

        rs.close();
        ps.close();

        return list;
    }

    /**
     * Returns the row matching both path and file name, or null when no row matches.
     */
    public JBotDefaultPhoto readByPath(Connection conn, String path, String fileName) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE path = ? AND file_name = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, path);
        ps.setString(++i, fileName);

        ResultSet rs = ps.executeQuery();

        JBotDefaultPhoto entity = null;

        if(rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }

    /**
     * The path and fileName arguments find the existing row, while the entity supplies the new
     * values, including its own path and file name, so a row can be moved to a new pair.
     */
    public void update(Connection conn, JBotDefaultPhoto entity, String path, String fileName) throws Exception {
        String sql = "UPDATE bot_default_photo SET path = ?, file_name = ?, name = ?, aspect_ratio = ?, type = ? WHERE path = ? AND file_name = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, entity.getPath());
        ps.setString(++i, entity.getFileName());
        ps.setString(++i, entity.getName());
        ps.setString(++i, entity.getAspectRatio());
        ps.setString(++i, entity.getType());
        // The old path and file name fill the last two placeholders, which belong to the WHERE
        // clause.
        ps.setString(++i, path);
        ps.setString(++i, fileName);

        ps.execute();
        ps.close();
    }

    public void delete(Connection conn, String path, String fileName) throws Exception {
        String sql = "DELETE FROM bot_default_photo WHERE path = ? AND file_name = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, path);
        ps.setString(++i, fileName);

        ps.execute();
        ps.close();
    }

    /**
     * Returns either an empty string or a fragment starting with " AND"; a null map or a map
     * without NAME_EQ adds no filter. A name of O'Brien becomes name = 'O''Brien'.
     */
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        if (criteria != null && criteria.containsKey(ADefaultPhotoCriteria.NAME_EQ)) {
            String name = (String) criteria.get(ADefaultPhotoCriteria.NAME_EQ);
            sql += " AND name = '" + escapeLiteral(name) + "'";
        }

        return sql;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeLiteral(String value) {
        // A null value returns null, and the concatenation in applyCriteria then writes the text
        // null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Reads only the row the cursor is on and does not move it, so callers must call rs.next()
     * first.
     */
    public JBotDefaultPhoto extract(ResultSet rs) throws Exception {
        JBotDefaultPhoto entity = new JBotDefaultPhoto();

        entity.setName(rs.getString("name"));
        entity.setFileName(rs.getString("file_name"));
        entity.setType(rs.getString("type"));
        entity.setPath(rs.getString("path"));
        entity.setAspectRatio(rs.getString("aspect_ratio"));

        return entity;
    }

}
