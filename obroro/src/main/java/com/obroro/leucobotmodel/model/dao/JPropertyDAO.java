/*
 * Stores settings in the property table, keyed by the name of an EPropertyKey constant rather than
 * by a numeric id. Lookup and deletion therefore go through readByName and deleteByName, and the
 * id-based readById and delete throw UnsupportedOperationException. Every read maps rows back to
 * JProperty through extract.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.property.JProperty;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JPropertyDAO implements IBaseDAOLong<JProperty> {

  /**
   * No key is read back, because the enum name written here is itself the row's key.
   */
  @Override
  public void create(Connection conn, JProperty entity) throws Exception {
    String sql = "INSERT INTO property (name, value) VALUES (?, ?)";
    PreparedStatement ps = conn.prepareStatement(sql);
  
    int i = 0;
    ps.setString(++i, entity.getProperty().name());
    ps.setString(++i, entity.getValue());

    ps.execute();
    ps.close();
  }

  /**
   * applyCriteria adds nothing, so every property row is read. With no ORDER BY, which rows a
   * LIMIT or OFFSET keeps follows the database's own row order.
   */
  @Override
  public List<JProperty> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit,
      Long offset) throws Exception {
    
    String sql = "SELECT * FROM property WHERE 1 = 1 ";

    sql += applyCriteria(criteria);
        
    if (limit != null) {
      sql += " LIMIT " + limit;
    }
    if (offset != null) {
      sql += " OFFSET " + offset;
    }
    
    ResultSet rs;
    try (final Statement s = conn.createStatement()) {
      rs = s.executeQuery(sql);
      List<JProperty> list = new ArrayList<>();
      while (rs.next()) {
        list.add(extract(rs));
      }

      rs.close();
      s.close();

      return list;
    }
  }

  @Override
  public JProperty readById(Connection conn, Long id) throws Exception {
    throw new UnsupportedOperationException("Usar readByName()");
  }

  /**
   * Only the value changes, on the row found by name. If no such row exists, the statement updates
   * nothing and no row is inserted.
   */
  @Override
  public void update(Connection conn, JProperty entity) throws Exception {
    String sql = "UPDATE PROPERTY SET value=? WHERE name=?";
    PreparedStatement ps = conn.prepareStatement(sql);
    
    int i = 0;
    JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getValue());
    JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getProperty().name());
    ps.execute();
    ps.close();
  }

  @Override
  public void delete(Connection conn, Long id) throws Exception {

    throw new UnsupportedOperationException("Usar deleteByName()");
  }

  @Override
  public String applyCriteria(Map<Long, Object> criteria) {
    return "";
  }

  /**
   * valueOf throws IllegalArgumentException when a stored name matches no EPropertyKey constant.
   */
  @Override
  public JProperty extract(ResultSet rs) throws Exception {
    EPropertyKey property = EPropertyKey.valueOf(rs.getString("name"));
    String value = rs.getString("value");
    return JProperty.of(property, value);
  }

  public void deleteByName(Connection conn, EPropertyKey key) throws Exception {
    String sql = "DELETE FROM property WHERE name = ?";
    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setString(++i, key.name());

    ps.execute();
    ps.close();
  }

  /**
   * Returns null when no row has the key's name.
   */
  public JProperty readByName(Connection conn, EPropertyKey key) throws Exception {
    String sql = "SELECT * FROM property WHERE name = ?";
    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setString(++i, key.name());

    ResultSet rs = ps.executeQuery();
    JProperty property = null;
    if (rs.next()) {
      property = extract(rs);
    }
    rs.close();
    ps.close();
    return property;
  }

}
