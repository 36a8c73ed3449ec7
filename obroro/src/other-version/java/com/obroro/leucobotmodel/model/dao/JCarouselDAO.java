/*
 * Stores carousels in the carousel table, where father links a carousel to its parent and position
 * orders it among its siblings. create binds nullable titles and descriptions plus position,
 * father, type and active, then writes the generated id back onto the entity. update rewrites the
 * same fields except father. readByCriteria builds a filtered query ordered by position from
 * applyCriteria's AND clauses, and every read turns rows into objects through extract. Statements
 * and result sets are closed by each method, while the connection stays with the caller.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JCarousel;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.ACarouselCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JCarouselDAO implements IBaseDAOLong<JCarousel>{
	private static final String TABLE_NAME = "carousel";
	private static final String BASE_SELECT_QUERY = "SELECT * FROM " + TABLE_NAME;

	@Override
	public void create(Connection conn, JCarousel entity) throws Exception {
		// Eight columns are matched by eight placeholders, in the order that the index i advances
		// below.
		final String sql = "INSERT INTO " + TABLE_NAME 
				+ " (title_portuguese, "
				+ "title_english,"
				+ "description_portuguese,"
				+ "description_english,"
				+ "position,"
				+ "father,"
				+ "type,"
				+ "active) "
				+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?)" 
				+ " RETURNING id";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		
		int i = 0;
		
		if (entity.getTitlePortuguese() != null) {
			ps.setString(++i, entity.getTitlePortuguese());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		if (entity.getTitleEnglish() != null) {
			ps.setString(++i, entity.getTitleEnglish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		if (entity.getDescriptionPortuguese() != null) {
			ps.setString(++i, entity.getDescriptionPortuguese());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		if (entity.getDescriptionEnglish() != null) {
			ps.setString(++i, entity.getDescriptionEnglish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		ps.setInt(++i, entity.getPosition());
		// a father of 0 is stored as NULL (top-level carousel)
		if (entity.getFather() != null && entity.getFather() != 0) {
			ps.setLong(++i, entity.getFather());
		} else {
			ps.setNull(++i, Types.BIGINT);
		}
		ps.setInt(++i, entity.getType());
		ps.setBoolean(++i, entity.isActive());
		
		// RETURNING id turns the INSERT into a query whose single row supplies the new id.
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			entity.setId(rs.getLong("id"));
		}

		rs.close();
		ps.close();
		
	}

	@Override
	public List<JCarousel> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
		String sql = BASE_SELECT_QUERY + " WHERE TRUE ";
		sql += applyCriteria(criteria);

		// Rows come back sorted by their stored position before LIMIT and OFFSET are applied.
		sql += " ORDER BY position ASC";

		if (limit != null) {
			sql += " LIMIT " + limit;
		}

		if (offset != null) {
			sql += " OFFSET " + offset;
		}

		Statement s = conn.createStatement();
		ResultSet rs = s.executeQuery(sql);
		List<JCarousel> list = new ArrayList<>();

		while (rs.next()) {
			list.add(extract(rs));
		}

		rs.close();
		s.close();

		return list;
	}

	@Override
	public JCarousel readById(Connection conn, Long id) throws Exception {
		// This keeps the last matching row, or returns null when none matches.
		String sql = BASE_SELECT_QUERY + " WHERE id = " + id;
		Statement s = conn.createStatement();
		JCarousel card = null;

		ResultSet rs = s.executeQuery(sql);
		while (rs.next()) {
			card = extract(rs);
		}

		rs.close();
		s.close();

		return card;
	}

	@Override
	public void update(Connection conn, JCarousel entity) throws Exception {
		// father is not in the SET list, so update never moves a carousel to another parent. Seven
		// fields plus the id make eight parameters.
		final String sql = "UPDATE " + TABLE_NAME 
				+ " SET title_portuguese = ?, "
				+ "title_english = ?, "
				+ "description_portuguese = ?, "
				+ "description_english = ?, "
				+ "position = ?, "
				+ "type = ?, "
				+ "active = ? "
				+ "WHERE id = ?";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		
		int i = 0;
		if (entity.getTitlePortuguese() != null) {
			ps.setString(++i, entity.getTitlePortuguese());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		
		if (entity.getTitleEnglish() != null) {
			ps.setString(++i, entity.getTitleEnglish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		
		if (entity.getDescriptionPortuguese() != null) {
			ps.setString(++i, entity.getDescriptionPortuguese());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		
		if (entity.getDescriptionEnglish() != null) {
			ps.setString(++i, entity.getDescriptionEnglish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		
		ps.setInt(++i, entity.getPosition());
		ps.setInt(++i, entity.getType());
		ps.setBoolean(++i, entity.isActive());
		ps.setLong(++i, entity.getId());
		
		ps.execute();
		
		ps.close();
		
	}

	@Override
	public void delete(Connection conn, Long id) throws Exception {
		final String sql = "DELETE FROM " + TABLE_NAME + " WHERE id = ?";
		
		PreparedStatement ps = conn.prepareStatement(sql);

		int i = 0;
		ps.setLong(++i, id);
		
		ps.execute();

		ps.close();
		
	}

	@Override
	public String applyCriteria(Map<Long, Object> criteria) {
		String sql = "";

		// Each recognised key adds one AND clause and the keys can be combined, so FATHER_EQ and
		// FATHER_NULL together give two conditions on father.
		if (criteria != null) {
			if (criteria.containsKey(ACarouselCriteria.FATHER_EQ)) {
				Long id = (Long) criteria.get(ACarouselCriteria.FATHER_EQ);
				sql += " AND father = '" + id + "'";
			}
			if (criteria.containsKey(ACarouselCriteria.FATHER_NULL)) {
				// The value is trimmed and runs of whitespace are collapsed before a
				// case-insensitive match, so ' is  not null ' becomes 'is not null' and adds
				// father IS NOT NULL. A null value or any other text throws
				// IllegalArgumentException, so only the two fixed fragments can reach the SQL for
				// this key.
				String isNull = (String) criteria.get(ACarouselCriteria.FATHER_NULL);
				String condition = isNull == null ? "" : isNull.trim().replaceAll("\\s+", " ");
				if ("IS NULL".equalsIgnoreCase(condition)) {
					sql += " AND father IS NULL";
				} else if ("IS NOT NULL".equalsIgnoreCase(condition)) {
					sql += " AND father IS NOT NULL";
				} else {
					throw new IllegalArgumentException("Invalid father null condition: " + isNull);
				}
			}
			// TYPE_EQ needs an Integer and ACTIVE_EQ needs a Boolean; a Boolean true renders as
			// active = true.
			if (criteria.containsKey(ACarouselCriteria.TYPE_EQ)) {
				Integer type = (Integer) criteria.get(ACarouselCriteria.TYPE_EQ);
				sql += " AND type = " + type;
			}
			if (criteria.containsKey(ACarouselCriteria.ACTIVE_EQ)) {
				Boolean active = (Boolean) criteria.get(ACarouselCriteria.ACTIVE_EQ);
				sql += " AND active = " + active;
			}
		}

		return sql;
	}

	@Override
	public JCarousel extract(ResultSet rs) throws Exception {
		JCarousel carousel = new JCarousel();
		
		carousel.setId(rs.getLong("id"));
		carousel.setType(rs.getInt("type"));
		// getLong returns 0 when father is NULL, so a top-level carousel reads back with father 0,
		// and passing that object to create keeps father NULL.
		carousel.setFather(rs.getLong("father"));
		carousel.setPosition(rs.getInt("position"));
		carousel.setActive(rs.getBoolean("active"));
		carousel.setTitleEnglish(rs.getString("title_english"));
		carousel.setTitlePortuguese(rs.getString("title_portuguese"));
		carousel.setDescriptionEnglish(rs.getString("description_english"));
		carousel.setDescriptionPortuguese(rs.getString("description_portuguese"));
	
		return carousel;
	}
}
