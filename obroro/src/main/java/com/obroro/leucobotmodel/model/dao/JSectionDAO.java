/*
 * Persists sections together with their permission rows. A section's permission menu, a list of
 * EPermission, is kept as a JSON string in the permissions column and converted with Gson. Its
 * JPermission list lives in the permission table. Reads left join section to permission and
 * request service, giving one row per permission, and the three-argument extract folds consecutive
 * rows with the same section id into a single JSection. Update and delete clear the section's
 * permission rows, and create and update re-insert them from the entity.
 */
package com.obroro.leucobotmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obroro.leucobotcommons.commons.entity.JPermission;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.ASectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JSectionDAO implements IBaseDAOLong<JSection> {

  private final Gson gson = new Gson();

  private static final String BASE_SELECT_QUERY = "SELECT s.*, "
      + "p.id permission_id, p.request_service_fk, rs.name request_service_name "
      + "FROM section s "
      + "LEFT JOIN permission p ON p.section_fk = s.id "
      + "LEFT JOIN request_service rs ON rs.id = p.request_service_fk";

  /**
   * Each permission's section must already carry an id, since createPermission reads it from
   * permission.getSection() and not from this entity. When that section is this same instance, the
   * id just returned by the insert is the one stored.
   */
  @Override
  public void create(Connection conn, JSection entity) throws Exception {
    String sql = "INSERT INTO section (name, description, permissions) "
        + "VALUES (?, ?, ?) RETURNING id;";
    PreparedStatement ps = conn.prepareStatement(sql);

    int i = 0;
    ps.setString(++i, entity.getName());
    ps.setString(++i, entity.getDescription());
    ps.setString(++i, gson.toJson(entity.getPermissionMenu()));

    ResultSet rs = ps.executeQuery();

    if (rs.next()) {
      entity.setId(rs.getLong("id"));
    }

    rs.close();
    ps.close();

    createPermission(conn, entity);
  }

  @Override
  public List<JSection> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit,
      Long offset) throws Exception {

    // The subquery opened here picks section ids and is closed after LIMIT and OFFSET. "WHERE
    // TRUE" lets criteria start with " AND". Example: with limit 2 over sections 1 (three
    // permissions), 2 (none) and 3, the subquery picks 1 and 2, four joined rows come back, and
    // two sections are returned.
    String sql = BASE_SELECT_QUERY + ' ' + "WHERE s.id IN (SELECT s.id FROM section s WHERE TRUE";

    sql += applyCriteria(criteria);
    // Ordering by s.id keeps the rows of one section together, which the merging extract relies
    // on. LIMIT and OFFSET apply in the subquery, so they count sections rather than joined rows.
    sql += " ORDER BY s.id asc";

    if (limit != null) {
      sql += " LIMIT " + limit;
    }
    if (offset != null) {
      sql += " OFFSET " + offset;
    }
    // This outer ordering is what places the joined rows of each section next to each other in the
    // final result.
    sql += ") ORDER BY s.id asc";

    ResultSet rs;
    try (final Statement s = conn.createStatement()) {
      rs = s.executeQuery(sql);
      List<JSection> entityList = new ArrayList<>();
      JSection entity = null;
      while (rs.next()) {
        entity = extract(rs, entity, entityList);
      }

      rs.close();
      s.close();

      return entityList;
    }
  }

  /**
   * Every joined row of the section is merged into one entity. The list only satisfies extract's
   * signature. Returns null when no row matches.
   */
  @Override
  public JSection readById(Connection conn, Long id) throws Exception {

    String sql = BASE_SELECT_QUERY + ' ' + "WHERE s.id = ?";

    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setLong(++i, id);
    ResultSet rs = ps.executeQuery();
    List<JSection> entityList = new ArrayList<>();
    JSection entity = null;

    while (rs.next()) {
      entity = extract(rs, entity, entityList);
    }

    rs.close();
    ps.close();

    return entity;
  }

  @Override
  public void update(Connection conn, JSection entity) throws Exception {
    String sql = "UPDATE section SET name = ?, description = ?, permissions = ? WHERE id = ?";
    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setString(++i, entity.getName());
    ps.setString(++i, entity.getDescription());
    ps.setString(++i, gson.toJson(entity.getPermissionMenu()));
    ps.setLong(++i, entity.getId());
    ps.execute();
    ps.close();

    // Deleta todas as antigas
    deletePermission(conn, entity.getId());
    // Re-inserting gives each permission a new id, which is written back onto the entity's
    // permission objects.
    createPermission(conn, entity);

  }

  @Override
  public void delete(Connection conn, Long id) throws Exception {

    // Permission rows pointing at the section are removed before the section row itself.
    deletePermission(conn, id);

    String sql = "DELETE FROM section WHERE id = ?";

    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setLong(++i, id);
    ps.execute();
    ps.close();

  }

  /**
   * A null map is accepted here and adds no filter. With {ID_NE: 7L} the fragment is " AND s.id <>
   * 7", applied inside the subquery.
   */
  @Override
  public String applyCriteria(Map<Long, Object> criteria) {

    String sql = "";

    if (criteria != null && criteria.containsKey(ASectionCriteria.ID_NE)) {
      Long id = (Long) criteria.get(ASectionCriteria.ID_NE);
      sql += " AND s.id <> " + id;
    }

    return sql;
  }

  /**
   * Rows must go through the merging overload, because one row holds only part of a section.
   */
  @Override
  public JSection extract(ResultSet rs) throws Exception {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  // Joined rows of the same section are merged into one entity; a new entity starts when the id changes.
  public JSection extract(ResultSet rs, JSection entity, List<JSection> entityList)
      throws Exception {

    // entity is the section built from the previous row. When its id differs from this row's, a
    // new section is built and appended to entityList; otherwise this row adds at most one
    // permission. A NULL permissions column leaves the menu unset.
    Long id = rs.getLong("id");
    if (entity == null || !entity.getId().equals(id)) {
      entity = new JSection();
      entity.setId(rs.getLong("id"));
      entity.setDescription(rs.getString("description"));
      entity.setName(rs.getString("name"));
      String permissionMenu = rs.getString("permissions");
      if (permissionMenu != null) {
        // The TypeToken supplies the List<EPermission> element type, which erasure hides from
        // Gson.
        entity.setPermissionMenu(gson.fromJson(permissionMenu,
            new TypeToken<List<EPermission>>() {
            }.getType()));
      }

      entityList.add(entity);
    }

    // The left join gives NULL, read as 0, for a section without permissions, so such a row adds
    // no permission.
    Long permissionId = rs.getLong("permission_id");
    if (permissionId > 0) {
      JPermission permission = new JPermission();
      permission.setId(rs.getLong("permission_id"));

      Long requestServiceId = rs.getLong("request_service_fk");
      if (requestServiceId > 0) {
        JRequestService requestService = new JRequestService();
        requestService.setId(rs.getLong("request_service_fk"));
        requestService.setName(rs.getString("request_service_name"));
        permission.setRequestService(requestService);
      }

      permission.setSection(entity);

      entity.getPermissions().add(permission);
    }

    return entity;
  }

  /**
   * One prepared statement is reused: its two parameters are reset for each permission, and each
   * executeQuery returns that row's generated id. An empty list inserts nothing. Every permission
   * needs a request service with an id.
   */
  private void createPermission(Connection conn, JSection entity) throws Exception {

    String sql = "INSERT INTO permission(section_fk, request_service_fk) VALUES (?, ?) RETURNING id;";

    PreparedStatement ps = conn.prepareStatement(sql);
    for (JPermission permission : entity.getPermissions()) {

      int i = 0;
      ps.setLong(++i, permission.getSection().getId());
      ps.setLong(++i, permission.getRequestService().getId());

      ResultSet rs = ps.executeQuery();
      if (rs.next()) {
        permission.setId(rs.getLong("id"));
      }
      rs.close();
    }

    ps.close();
  }

  private void deletePermission(Connection conn, Long id) throws Exception {
    String sql = "DELETE FROM permission WHERE section_fk = ?";

    PreparedStatement ps = conn.prepareStatement(sql);
    int i = 0;
    ps.setLong(++i, id);
    ps.execute();
    ps.close();
  }
}
