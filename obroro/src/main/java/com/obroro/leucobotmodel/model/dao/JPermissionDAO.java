/*
 * Reads and writes permission rows, each linking a section to a request service by foreign key,
 * using JDBC on a connection the caller supplies. Reads share one left-joined query. extract turns
 * each row into a JPermission: it loads the full section through JServiceLocator's section service
 * and builds the request service from the joined name column. Writes take both ids from the
 * section and request service attached to the entity.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JPermission;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.APermissionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JPermissionDAO implements IBaseDAOLong<JPermission> {

  /**
   * Left joins keep a permission row even when its section or request service is absent, leaving
   * the joined columns NULL.
   */
  private static final String BASE_SELECT_QUERY = "SELECT p.*, "
      + "s.name section_name, s.permissions, rs.name request_service_name "
      + "FROM permission p LEFT JOIN section s ON  s.id = p.section_fk "
      + "LEFT JOIN request_service rs ON rs.id = p.request_service_fk";

  /**
   * Both the section and the request service must be set and carry ids, because their getId()
   * results are unboxed into setLong. RETURNING id makes the insert yield a result set, so
   * executeQuery is used and the generated key is copied back onto the entity.
   */
  @Override
  public void create(Connection conn, JPermission entity) throws Exception {
    String sql = "INSERT INTO permission (section_fk, request_service_fk) VALUES (?, ?) RETURNING id;";
    PreparedStatement ps = conn.prepareStatement(sql);

    int i = 0;
    ps.setLong(++i, entity.getSection().getId());
    ps.setLong(++i, entity.getRequestService().getId());

    ResultSet rs = ps.executeQuery();

    if (rs.next()) {
      entity.setId(rs.getLong("id"));
    }

    rs.close();
    ps.close();
  }

  /**
   * "WHERE 1 = 1" lets each criteria fragment start with " AND". With criteria
   * {REQUEST_SERVICE_FK: 5L}, limit 10 and offset 20, the tail reads "AND request_service_fk = 5
   * ORDER BY p.id asc LIMIT 10 OFFSET 20". A null limit or offset is left out. The map itself must
   * not be null.
   */
  @Override
  public List<JPermission> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit,
      Long offset) throws Exception {

    String sql = BASE_SELECT_QUERY + ' ' + "WHERE 1 = 1";

    sql += applyCriteria(criteria);
    sql += " ORDER BY p.id asc";

    if (limit != null) {
      sql += " LIMIT " + limit;
    }
    if (offset != null) {
      sql += " OFFSET " + offset;
    }

    ResultSet rs;
    try (final Statement s = conn.createStatement()) {
      rs = s.executeQuery(sql);
      List<JPermission> entityList = new ArrayList<>();
      while (rs.next()) {
        entityList.add(extract(rs));
      }

      rs.close();
      s.close();

      return entityList;
    }
  }

  /**
   * Returns null when no permission has the id.
   */
  @Override
  public JPermission readById(Connection conn, Long id) throws Exception {

    String sql = BASE_SELECT_QUERY + ' ' + "WHERE p.id = ?";

    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setLong(++i, id);
    ResultSet rs = ps.executeQuery();
    JPermission entity = null;
    if (rs.next()) {
      entity = extract(rs);
    }

    rs.close();
    ps.close();
    return entity;
  }

  /**
   * Overwrites both foreign keys of the row matched by the entity's id. An unknown id changes no
   * rows.
   */
  @Override
  public void update(Connection conn, JPermission entity) throws Exception {
    String sql = "UPDATE permission SET section_fk = ?, request_service_fk = ? WHERE id = ?";
    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setLong(++i, entity.getSection().getId());
    ps.setLong(++i, entity.getRequestService().getId());
    ps.setLong(++i, entity.getId());

    ps.execute();
    ps.close();

  }

  @Override
  public void delete(Connection conn, Long id) throws Exception {
    String sql = "DELETE FROM permission WHERE id = ?";
    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setLong(++i, id);
    ps.execute();
    ps.close();

  }

  /**
   * The stored value must be a Long, or the cast throws ClassCastException.
   */
  @Override
  public String applyCriteria(Map<Long, Object> criteria) {

    String sql = "";

    if (criteria.containsKey(APermissionCriteria.REQUEST_SERVICE_FK)) {
      Long requestServiceId = (Long) criteria.get(APermissionCriteria.REQUEST_SERVICE_FK);
      sql += " AND request_service_fk = " + requestServiceId;
    }

    return sql;
  }

  /**
   * getLong gives 0 for a SQL NULL, so a non-positive id means no link and leaves that field
   * unset. Each row triggers its own section lookup through the service, while the request service
   * gets only its id and name from the join.
   */
  @Override
  public JPermission extract(ResultSet rs) throws Exception {

    JPermission entity = new JPermission();
    entity.setId(rs.getLong("id"));

    Long sectionId = rs.getLong("section_fk");
    if (sectionId > 0) {
      JSection section = JServiceLocator.getSectionService().readById(sectionId);
      entity.setSection(section);
    }
    Long requestServiceId = rs.getLong("request_service_fk");
    if (requestServiceId > 0) {
      JRequestService requestService = new JRequestService();
      requestService.setId(requestServiceId);
      requestService.setName(rs.getString("request_service_name"));
      entity.setRequestService(requestService);
    }

    return entity;
  }
}
