/*
 * Persists and queries event_tracker rows over a JDBC connection supplied by the caller, mapping
 * each row to a JEventTracker. create inserts one event and writes the generated id back onto the
 * entity. readByCriteria and readById both build on the shared SELECT and pass each row to
 * extract. applyCriteria turns a map of criteria keys into AND clauses that are appended after
 * WHERE true. deleteOldEvents prunes rows by the numeric date_time column, comparing it against
 * epoch milliseconds; the connection is never closed here, so the caller owns it and any
 * transaction.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JEventTracker;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.AEventTrackerCriteria;
import com.obroro.leucobotmodel.model.criteria.JCriteriaUtils;
import com.obroro.leucobotmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class JEventTrackerDAO implements IBaseDAOLong<JEventTracker> {
	/** Constantes. */
	private static final String BASE_SELECT_QUERY = " SELECT * FROM event_tracker ";
	
	@Override
	public void create(Connection conn, JEventTracker entity) throws Exception {
		// RETURNING id makes the insert produce a one-row result, which is why executeQuery is
		// used below instead of execute.
		String sql = "INSERT INTO event_tracker" +
						"(room_number, event_module, responsible, date_time, description, " +
							"origin, destination, imei) " +
						"VALUES (?, ?, ?, ?, ?, ?, ?, ?) returning id";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		
		// Placeholder index, bumped before each bind, so the binding order must match the eight
		// columns listed above, positions 1 through 8.
		int i = 0;
		
		i++; 
		JPreparedStatementUtils.setStringOrNull(ps, i, entity.getRoomNumber());
		// A null module is stored as EModule.UNKNOWN's value rather than NULL, so event_module
		// always holds an integer.
		if (entity.getModule() != null) {
			ps.setInt(++i, entity.getModule().getValue());
		} else {
			ps.setInt(++i, EModule.UNKNOWN.getValue());
		}
		++i; ps.setString(i, entity.getResponsible());
		// date_time is bound as a long, and deleteOldEvents compares it with epoch milliseconds,
		// so stored values need that unit for pruning to line up.
		++i; ps.setLong(i, entity.getDateTime());
		++i; ps.setString(i, entity.getDescription());
		
		// Origin and destination fall back to ESystem.UNKNOWN's value in the same way.
		if (entity.getOrigin() != null) {
			ps.setInt(++i, entity.getOrigin().getValue());
		} else {
			ps.setInt(++i, ESystem.UNKNOWN.getValue());
		}
		
		if (entity.getDestination() != null) {
			ps.setInt(++i, entity.getDestination().getValue());
		} else {
			ps.setInt(++i, ESystem.UNKNOWN.getValue());
		}
		JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getImei());
		ResultSet rs = ps.executeQuery();
		// If the insert returns no row, the entity's id is left as it was.
		if (rs.next()) {
			// Seta o Id da entidade.
			entity.setId(rs.getLong("id"));
		}
		rs.close();
		ps.close();
	}
	
	@Override
	public List<JEventTracker> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
		// WHERE true lets every clause from applyCriteria start with AND without special-casing
		// the first one; with no criteria, every row is selected.
		String sql = BASE_SELECT_QUERY + " WHERE true";
		
		sql += applyCriteria(criteria);
		
		// limit and offset are independent and either may be null to omit its clause; there is no
		// ORDER BY, so the contents of a page depend on the database's row order.
		if (limit != null) {
			sql += " LIMIT " + limit;
		}
		if (offset != null) {
			sql += " OFFSET " + offset;
		}
		
		Statement s = conn.createStatement();
		ResultSet rs = s.executeQuery(sql);
		
		List<JEventTracker> entityList = new ArrayList<JEventTracker>();
		
		while(rs.next()) {
			entityList.add(extract(rs));
		}

		// Fecha o result set e os statements.
		rs.close();
		s.close();
		
		return entityList;
	}

	@Override
	public JEventTracker readById(Connection conn, Long id) throws Exception {
		String sql = BASE_SELECT_QUERY + " where id=?";
		PreparedStatement ps = conn.prepareStatement(sql);
		
		ps.setLong(1, id);
		ResultSet rs = ps.executeQuery();
		JEventTracker entity = null;
		// Returns null when no row has the given id.
		if (rs.next()) {
			entity = extract(rs);
		}
		rs.close();
		ps.close();
		
		return entity;
	}

	@Override
	public void update(Connection conn, JEventTracker entity) throws Exception {
	}
	
	@Override
	public void delete(Connection conn, Long id) throws Exception {
	}
	
	/**
	 * Método utilizado para deletar os eventos mais velhos que 60 dias
	 * @param conn
	 * @throws Exception
	 */
	public void deleteOldEvents(Connection conn) throws Exception {
		String sql = "DELETE FROM event_tracker WHERE date_time < ?";
		PreparedStatement ps = conn.prepareStatement(sql);
		// The cutoff is the current time minus 60 days, in milliseconds; e.g. run at millis T,
		// rows with date_time below roughly T - 5,184,000,000 are removed.
		DateTime dateTime = new DateTime().minusDays(60);
		ps.setLong(1, dateTime.getMillis());
		ps.execute();
		ps.close();
	}
	
	@Override
	public String applyCriteria(Map<Long, Object> criteria) {
		String sql = "";
		// A null or empty map yields an empty string. Each value is cast to the type its key
		// implies (Long, String[], Integer[] or String), so a value of another type throws
		// ClassCastException; room numbers are compared after a PostgreSQL ::integer cast.
		if (criteria != null && !criteria.isEmpty()) {
			sql += JCriteriaUtils.applyCriteriaGE("date_time",(Long)criteria.get(AEventTrackerCriteria.DATE_TIME_GE));
			sql += JCriteriaUtils.applyCriteriaLE("date_time",(Long)criteria.get(AEventTrackerCriteria.DATE_TIME_LE));
			sql += JCriteriaUtils.applyCriteriaIn("room_number::integer",(String[])criteria.get(AEventTrackerCriteria.ROOM_NUMBER_IN));
			sql += JCriteriaUtils.applyCriteriaIn("origin",(Integer[])criteria.get(AEventTrackerCriteria.ORIGIN_IN));
			sql += JCriteriaUtils.applyCriteriaIn("destination",(Integer[])criteria.get(AEventTrackerCriteria.DESTINATION_IN));
			sql += JCriteriaUtils.applyCriteriaIn("event_module",(Integer[])criteria.get(AEventTrackerCriteria.MODULE_IN));
			sql += JCriteriaUtils.applyCriteriaEquals("responsible",(String)criteria.get(AEventTrackerCriteria.RESPONSIBLE_EQ));
			sql += JCriteriaUtils.applyCriteriaNotEquals("responsible",(String)criteria.get(AEventTrackerCriteria.RESPONSIBLE_NEQ));
			sql += JCriteriaUtils.applyCriteriaEquals("imei",(String)criteria.get(AEventTrackerCriteria.IMEI_EQ));
		}
		return sql;
	}

	@Override
	public JEventTracker extract(ResultSet rs) throws Exception {
		JEventTracker e = new JEventTracker();
		e.setId(rs.getLong("id"));
		e.setRoomNumber(rs.getString("room_number"));
		// Module, origin and destination are read back as integers and converted with valueOf, the
		// reverse of the getValue calls in create.
		e.setModule(EModule.valueOf( rs.getInt("event_module") ));
		e.setResponsible(rs.getString("responsible"));
		e.setDateTime(rs.getLong("date_time"));
		e.setDescription(rs.getString("description"));
		e.setOrigin(ESystem.valueOf(rs.getInt("origin")));
		e.setDestination(ESystem.valueOf(rs.getInt("destination")));
		e.setImei(rs.getString("imei"));
		return e;
	}

}
