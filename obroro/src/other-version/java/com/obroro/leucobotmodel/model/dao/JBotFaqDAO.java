/*
 * Maps JBotFaq objects to rows of the faq table over plain JDBC, with the caller supplying the
 * Connection for each call. The options list is written as JSON text through Gson and parsed back
 * into JOptions objects in extract, which every read path uses to build entities. readByCriteria
 * assembles its SQL from applyCriteria, then binds values with bindCriteria, so both methods must
 * handle the same criteria keys in the same order.
 */
package com.obroro.leucobotmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obroro.leucobotcommons.commons.entity.JBotFaq;
import com.obroro.leucobotcommons.commons.entity.JOptions;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.ABotFaqCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JBotFaqDAO implements IBaseDAOLong<JBotFaq> {

    /**
     * One Gson instance serves both writing options in create and update and reading them in
     * extract.
     */
    private final Gson gson = new Gson();

    private static final String TABLE_NAME = "faq";
    private static final String BASE_SELECT_QUERY = "SELECT * FROM " + TABLE_NAME;

    @Override
    public void create(Connection conn, JBotFaq entity) throws Exception {

        // The RETURNING clause makes the insert yield a row holding the new id, which is why
        // executeQuery is used instead of execute.
        String sql = "INSERT INTO " + TABLE_NAME + " (place, description_portuguese, description_english, options) VALUES(?, ?, ?, ?) RETURNING id";
        PreparedStatement ps = conn.prepareStatement(sql);

        // Pre-incrementing i binds placeholders 1 to 4 in the same order as the column list.
        int i = 0;
        ps.setString(++i, entity.getPlace());
        ps.setString(++i, entity.getDescriptionPortuguese());
        ps.setString(++i, entity.getDescriptionEnglish());
        ps.setString(++i, gson.toJson(entity.getOptions()));


        ResultSet rs = ps.executeQuery();
        // If no row comes back, the entity keeps whatever id it already had.
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();
    }

    @Override
    public List<JBotFaq> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        // Starting with WHERE TRUE lets each criterion add its own " AND ..." without checking
        // whether it is the first condition.
        String sql = BASE_SELECT_QUERY + " WHERE TRUE ";

        sql += applyCriteria(criteria);

        // A null limit or offset leaves that clause out, so the query returns all matching rows.
        if (limit != null)
            sql += " LIMIT " + limit;

        if (offset != null)
            sql += " OFFSET " + offset;

        try (PreparedStatement s = conn.prepareStatement(sql)) {
            // Binding must follow the order in which applyCriteria appended placeholders.
            bindCriteria(s, criteria);
            ResultSet rs = s.executeQuery();

            List<JBotFaq> list = new ArrayList<>();
            while (rs.next()) {
                list.add(extract(rs));
            }

            rs.close();
            s.close();

            return list;
        }
    }

    @Override
    public JBotFaq readById(Connection conn, Long id) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE id = " + id;
        PreparedStatement ps = conn.prepareStatement(sql);
        ResultSet rs = ps.executeQuery();

        JBotFaq entity = null;

        // If several rows match, the last one read wins, and the result is null when none match.
        while (rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }

    @Override
    public void update(Connection conn, JBotFaq entity) throws Exception {

        String sql = "UPDATE " + TABLE_NAME + " SET place = ?, description_portuguese = ?, description_english = ?, options = ? WHERE id = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getPlace());
        ps.setString(++i, entity.getDescriptionPortuguese());
        ps.setString(++i, entity.getDescriptionEnglish());
        ps.setString(++i, gson.toJson(entity.getOptions()));
        // The id fills the fifth placeholder, the one in the WHERE clause.
        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, Long id) throws Exception {
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE id = " + id;

        PreparedStatement ps = conn.prepareCall(sql);
        ps.execute();

        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        if (criteria != null) {
            // Only PLACE_EQ adds a condition, and other keys are ignored. The value is bound later
            // instead of being written into the SQL.
            if (criteria.containsKey(ABotFaqCriteria.PLACE_EQ)) {
                sql += " AND place = ?";
            }
        }

        return sql;
    }

    private void bindCriteria(PreparedStatement ps, Map<Long, Object> criteria) throws Exception {
        // With criteria {PLACE_EQ: "menu"}, the query ends "WHERE TRUE  AND place = ?" and "menu"
        // fills parameter 1.
        int i = 0;
        if (criteria != null && criteria.containsKey(ABotFaqCriteria.PLACE_EQ)) {
            // The map value must be a String, or the cast throws ClassCastException.
            String place = (String) criteria.get(ABotFaqCriteria.PLACE_EQ);
            ps.setString(++i, String.valueOf(place));
        }
    }

    @Override
    public JBotFaq extract(ResultSet rs) throws Exception {

        JBotFaq entity = new JBotFaq();
        entity.setId(rs.getLong("id"));

        entity.setPlace(rs.getString("place"));

        entity.setDescriptionPortuguese(rs.getString("description_portuguese"));
        entity.setDescriptionEnglish(rs.getString("description_english"));

        // A null column leaves the entity's options at their default.
        String options = rs.getString("options");
        if (options != null) {
            // The anonymous TypeToken keeps the generic type List<JOptions>, so Gson builds
            // JOptions elements instead of generic maps.
            entity.setOptions(gson.fromJson(options, new TypeToken<List<JOptions>>() {}.getType()));
        }

        return entity;

    }
}
