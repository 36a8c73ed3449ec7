/*
 * Stores maintenance items, each a Portuguese and an English name under a numeric id the database
 * generates, in the maintenance_itens table through the IBaseDAOLong operations. create reads the
 * new id back from the INSERT and sets it on the entity, so the same object can later be passed to
 * update or delete. readByCriteria sorts by Portuguese name and pages the result with LIMIT and
 * OFFSET. applyCriteria adds no filter, so every row is a candidate. extract is the single
 * row-to-entity mapping used by both read methods.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JMaintenanceItens;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JBotMaintenanceDAO implements IBaseDAOLong<JMaintenanceItens> {

    /**
     * The table name is shared by the select constants, update and delete.
     */
    private static final String TABLE_NAME = "maintenance_itens";

    private static final String BASE_SELECT_QUERY = "SELECT * FROM " + TABLE_NAME;
    private static final String BASE_SELECT_COUNT_QUERY = "SELECT COUNT(*) AS bot_message_amount FROM " + TABLE_NAME;

    @Override
    public void create(Connection conn, JMaintenanceItens entity) throws Exception {
        // RETURNING id makes the INSERT produce a result set, which is why the statement runs with
        // executeQuery rather than execute.
        String sql = "INSERT INTO maintenance_itens (name_portuguese, name_english) VALUES(?, ?) RETURNING id";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        // A null name is bound as a typed SQL NULL; an empty string is stored as it is.
        if(entity.getNamePortuguese() != null) {
            ps.setString(++i, entity.getNamePortuguese());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getNameEnglish() != null) {
            ps.setString(++i, entity.getNameEnglish());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        ResultSet rs = ps.executeQuery();

        // If no row comes back, the entity keeps whatever id it had.
        if(rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();
    }

    @Override
    public List<JMaintenanceItens> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE TRUE ";

        sql += applyCriteria(criteria);

        // Sorting comes before LIMIT and OFFSET, so limit 10 with offset 20 returns the 21st to
        // 30th items in Portuguese alphabetical order.
        sql += " ORDER BY name_portuguese ASC";

        if (limit != null)
            sql += " LIMIT " + limit;

        if (offset != null)
            sql += " OFFSET " + offset;

        try (Statement s = conn.createStatement()) {
            ResultSet rs = s.executeQuery(sql);

            List<JMaintenanceItens> list = new ArrayList<>();

            while(rs.next()) {
                list.add(extract(rs));
            }

            rs.close();
            s.close();

            return list;
        }
    }


    @Override
    public JMaintenanceItens readById(Connection conn, Long id) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE id = " + id;

        PreparedStatement ps = conn.prepareStatement(sql);

        ResultSet rs = ps.executeQuery();

        JMaintenanceItens entity = null;

        // The loop keeps the last row read; the result is null when no row has that id.
        while(rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }


    @Override
    public void update(Connection conn, JMaintenanceItens entity) throws Exception {
        String sql = "UPDATE " + TABLE_NAME + " SET name_portuguese = ?, name_english = ? WHERE id = ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        if(entity.getNamePortuguese() != null) {
            ps.setString(++i, entity.getNamePortuguese());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if(entity.getNameEnglish() != null) {
            ps.setString(++i, entity.getNameEnglish());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        // The id is bound last because it fills the third placeholder, in the WHERE clause.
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

    /**
     * Always returns an empty string, so any criteria map, null included, leaves the query
     * unfiltered.
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        return sql;
    }


    @Override
    public JMaintenanceItens extract(ResultSet rs) throws Exception {
        JMaintenanceItens entity = new JMaintenanceItens();

        entity.setId(rs.getLong("id"));
        entity.setNamePortuguese(rs.getString("name_portuguese"));
        entity.setNameEnglish(rs.getString("name_english"));

        return entity;
    }

}
