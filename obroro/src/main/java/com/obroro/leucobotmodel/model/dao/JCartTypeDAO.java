/*
 * Maps cart_type rows to JCartType objects over a JDBC connection the caller supplies, and every
 * read goes through extract. Because of that, the select list and extract's column names must stay
 * in step. Each method closes its own statement and result set but never closes, commits or rolls
 * back the connection.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JCartType;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JCartTypeDAO implements IBaseDAOLong<JCartType> {

	/**
	 * The CT alias lets criteria and ordering qualify columns, and the four columns listed are
	 * exactly the ones extract reads.
	 */
	private static final String BASE_SELECT_QUERY = "SELECT " + "CT.id, " + "CT.description, " + "CT.tax, "
			+ "CT.has_price " + "FROM cart_type CT";

	@Override
	public void create(Connection conn, JCartType entity) throws Exception {
		final String sql = "INSERT INTO cart_type (description, tax, has_price) VALUES (?, ?, ?) RETURNING id;";

		PreparedStatement ps = conn.prepareStatement(sql);

		int i = 0;
		ps.setString(++i, entity.getDescription());
		ps.setDouble(++i, entity.getTax());
		// A null hasPrice is bound as false, so create never writes NULL into has_price.
		if (entity.getHasPrice() != null) {
			ps.setBoolean(++i, entity.getHasPrice());
		} else {
			ps.setBoolean(++i, Boolean.FALSE);
		}

		// RETURNING id makes the INSERT yield a one-row result, which is why executeQuery is used
		// instead of execute; that row's id is copied onto the entity.
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			entity.setId(rs.getLong("id"));
		}

		rs.close();
		ps.close();
	}

	@Override
	public List<JCartType> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset)
			throws Exception {
		// WHERE TRUE lets criteria fragments always begin with AND. With limit 10 and offset 20
		// the query ends in ORDER BY CT.id ASC LIMIT 10 OFFSET 20, and the fixed id order keeps
		// the pages consistent between calls.
		String sql = BASE_SELECT_QUERY + " WHERE TRUE";
		sql += applyCriteria(criteria);

		sql += " ORDER BY CT.id ASC";

		if (limit != null) {
			sql += " LIMIT " + limit;
		}

		if (offset != null) {
			sql += " OFFSET " + offset;
		}

		Statement s = conn.createStatement();

		ResultSet rs = s.executeQuery(sql);
		List<JCartType> list = new ArrayList<>();

		while (rs.next()) {
			list.add(extract(rs));
		}

		rs.close();
		s.close();

		return list;
	}

	@Override
	public JCartType readById(Connection conn, Long id) throws Exception {
		final String sql = BASE_SELECT_QUERY + " WHERE CT.id = ?;";

		PreparedStatement ps = conn.prepareStatement(sql);

		int i = 0;
		ps.setLong(++i, id);

		ResultSet rs = ps.executeQuery();

		// This stays null when no row has the id, so callers must check for null rather than
		// expect an exception.
		JCartType entity = null;
		if (rs.next()) {
			entity = extract(rs);
		}
		rs.close();
		ps.close();

		return entity;
	}

	@Override
	public void update(Connection conn, JCartType entity) throws Exception {
		final String sql = "UPDATE cart_type SET description = ?, tax = ?, has_price = ? WHERE id = ?;";

		PreparedStatement ps = conn.prepareStatement(sql);

		int i = 0;
		ps.setString(++i, entity.getDescription());
		ps.setDouble(++i, entity.getTax());
		ps.setBoolean(++i, entity.getHasPrice());
		ps.setLong(++i, entity.getId());

		ps.execute();
		ps.close();
	}

	@Override
	public void delete(Connection conn, Long id) throws Exception {
		final String sql = "DELETE FROM cart_type WHERE id = ?;";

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

		}

		return sql;
	}

	@Override
	public JCartType extract(ResultSet rs) throws Exception {
		JCartType entity = new JCartType();

		entity.setId(rs.getLong("id"));
		entity.setDescription(rs.getString("description"));
		entity.setTax(rs.getDouble("tax"));
		entity.setHasPrice(rs.getBoolean("has_price"));

		return entity;
	}

}
