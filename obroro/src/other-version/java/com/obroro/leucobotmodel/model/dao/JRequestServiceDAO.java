/*
 * Creates, reads, updates and deletes rows of the request_service table, mapping only id and name
 * into JRequestService. Every statement builds on TABLE_NAME, and reads share BASE_SELECT_QUERY,
 * with extract turning each row into an entity.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.ARequestServiceCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JRequestServiceDAO implements IBaseDAOLong<JRequestService> {

  private static final String TABLE_NAME = "request_service";
  
  private static final String BASE_SELECT_QUERY = "SELECT rs.* FROM " + TABLE_NAME + " rs";

  /**
   * RETURNING id turns the insert into a query, so the generated key can be read and set on the
   * entity.
   */
  @Override
  public void create(Connection conn, JRequestService entity) throws Exception {
    String sql = "INSERT INTO " + TABLE_NAME + " (name) VALUES (?) RETURNING id;";
    PreparedStatement ps = conn.prepareStatement(sql);

    int i = 0;
    ps.setString(++i, entity.getName());

    ResultSet rs = ps.executeQuery();

    if (rs.next()) {
      entity.setId(rs.getLong("id"));
    }

    rs.close();
    ps.close();
  }

  /**
   * Results are ordered by name, so LIMIT and OFFSET page through services alphabetically. A null
   * limit or offset is left out.
   */
  @Override
  public List<JRequestService> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
    String sql = BASE_SELECT_QUERY + " WHERE TRUE";

    sql += applyCriteria(criteria);

    sql += " ORDER BY rs.name ASC";

    if (limit != null) {
      sql += " LIMIT " + limit;
    }
    if (offset != null) {
      sql += " OFFSET " + offset;
    }

    ResultSet rs;
    try (final Statement s = conn.createStatement()) {
      rs = s.executeQuery(sql);
      List<JRequestService> list = new ArrayList<>();

      while (rs.next()) {
        list.add(extract(rs));
      }

      rs.close();
      s.close();
      return list;
    }
  }

  /**
   * Returns null when no service has the id.
   */
  @Override
  public JRequestService readById(Connection conn, Long id) throws Exception {
    String sql = BASE_SELECT_QUERY + " WHERE rs.id = ?;";
    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setLong(++i, id);
    ResultSet rs = ps.executeQuery();
    JRequestService entity = null;
    if (rs.next()) {
      entity = extract(rs);
    }

    rs.close();
    ps.close();
    return entity;
  }

  @Override
  public void update(Connection conn, JRequestService entity) throws Exception {
    String sql = "UPDATE " + TABLE_NAME + " SET name = ? WHERE id = ?;";
    PreparedStatement ps = conn.prepareStatement(sql);

    int i = 0;
    ps.setString(++i, entity.getName());
    ps.setLong(++i, entity.getId());

    ps.execute();
    ps.close();
  }

  @Override
  public void delete(Connection conn, Long id) throws Exception {
    String sql = "DELETE FROM " + TABLE_NAME + " WHERE id = ?;";
    PreparedStatement ps = conn.prepareStatement(sql);

    int i = 0;
    ps.setLong(++i, id);

    ps.execute();
    ps.close();
  }

  /**
   * A null or empty map, or an empty ID_IN array, adds no condition, so every row matches. The
   * ID_IN value must be a Long[]. For {3L, 8L} the fragment is " AND rs.id in ( 3, 8) ".
   */
  @Override
  public String applyCriteria(Map<Long, Object> criteria) {
    String sql = "";

    if (criteria != null && !criteria.isEmpty()) {
      if (criteria.containsKey(ARequestServiceCriteria.ID_IN)) {
        Long[] requestService = (Long[]) criteria.get(ARequestServiceCriteria.ID_IN);
        if (requestService.length > 0) {
          sql += " AND rs.id in ( ";
          // A separator follows each id except the last.
          for (int i = 0; i < requestService.length; i++) {
            sql += requestService[i];
            if (i < requestService.length - 1) {
              sql += ", ";
            }
          }
          sql += ") ";
        }
      }
    }
    return sql;
  }

  /**
   * Only the id and name columns are mapped.
   */
  @Override
  public JRequestService extract(ResultSet rs) throws Exception {
    JRequestService entity = new JRequestService();

    entity.setId(rs.getLong("id"));
    entity.setName(rs.getString("name"));

    return entity;
  }
}
