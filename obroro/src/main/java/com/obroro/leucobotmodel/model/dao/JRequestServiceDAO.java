/*
 * Reads and writes request_service rows, each holding only an id and a name, through a JDBC
 * connection owned by the caller. create inserts a name and stores the generated id on the entity,
 * update and delete target a row by id, and both read methods map rows through extract.
 * readByCriteria appends the clause built by applyCriteria, which supports only filtering by a
 * list of ids, and sorts by name before paging.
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
	
	/** Constantes */
	private static final String TABLE_NAME = "request_service";
	
	/** SQL queries. */
	private static final String BASE_SELECT_QUERY = "SELECT rs.* FROM request_service rs";

	@Override
	public void create(Connection conn, JRequestService entity) throws Exception {
		// RETURNING id turns the insert into a query whose single row carries the new key.
		String sql = "INSERT INTO request_service (name) VALUES (?) RETURNING id;";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		
		int i = 0;
		
		ps.setString(++i, entity.getName());
		
		ResultSet rs = ps.executeQuery();
		
		if (rs.next()) {
			// Seta o ID da entidade.
			entity.setId(rs.getLong("id"));
		}
		
		rs.close();
		ps.close();
	}

	@Override
	public List<JRequestService> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
		// WHERE TRUE lets applyCriteria's clause begin with AND; a null or empty map leaves every
		// row selected.
		String sql = BASE_SELECT_QUERY + " WHERE TRUE";
		
		sql += applyCriteria(criteria);
		
		// Ordering by name keeps LIMIT/OFFSET pages consistent from one call to the next.
		sql += " ORDER BY rs.name ASC";
		
		if (limit != null) {
			sql += " LIMIT " + limit;
		}
		
		if (offset != null) {
			sql += " OFFSET " + offset;
		}
		
		Statement s = conn.createStatement();
		ResultSet rs = s.executeQuery(sql);
		
		List<JRequestService> list = new ArrayList<JRequestService>();
		
		while (rs.next()) {
			list.add(extract(rs));
		}
		
		rs.close();
		s.close();
		
		return list;
	}

	@Override
	public JRequestService readById(Connection conn, Long id) throws Exception {
		String sql = BASE_SELECT_QUERY + " WHERE rs.id = ?;";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		
		int i = 0;
		
		ps.setLong(++i, id);
		
		ResultSet rs = ps.executeQuery();
		
		JRequestService entity = null;
		
		// null is returned when the id is absent.
		if (rs.next()) {
			entity = extract(rs);
		}
		
		rs.close();
		ps.close();
		
		return entity;
	}

	@Override
	public void update(Connection conn, JRequestService entity) throws Exception {
		String sql = "UPDATE request_service SET name = ? WHERE id = ?;";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		
		int i = 0;
		
		ps.setString(++i, entity.getName());
		
		ps.setLong(++i, entity.getId());
		
		ps.execute();
		
		ps.close();
	}

	@Override
	public void delete(Connection conn, Long id) throws Exception {
		String sql = "DELETE FROM request_service WHERE id = ?;";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		
		int i = 0;
		
		ps.setLong(++i, id);
		
		ps.execute();
		
		ps.close();
	}

	@Override
	public String applyCriteria(Map<Long, Object> criteria) {
		String sql = "";
		
		if (criteria != null && !criteria.isEmpty()) {
         	// Only ID_IN is recognized; any other key in the map is ignored.
         	if (criteria.containsKey(ARequestServiceCriteria.ID_IN)) {
         	    Long[] requestService = (Long[])criteria.get(ARequestServiceCriteria.ID_IN);
         	    
         	    // An empty id array adds no clause, so the query selects every row rather than
         	    // none; e.g. {4, 9} yields " AND rs.id in ( 4, 9) ".
         	    if (requestService.length > 0) {
         		sql += " AND rs.id in ( ";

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

	@Override
	public JRequestService extract(ResultSet rs) throws Exception {
        // Reads only id and name, the two columns that create and update write.
        JRequestService entity = new JRequestService();
        
        entity.setId(rs.getLong("id"));
        entity.setName(rs.getString("name"));
        
        return entity;
	}

}
