/*
 * Stores a user's sound-notification setting in the _user_config table over a JDBC connection the
 * caller opens and keeps. create inserts a row for a user and copies the generated id back into
 * the entity. update rewrites the flag by the user foreign key, not by the row's own id.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JUserConfig;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

public class JUserConfigDAO implements IBaseDAOLong<JUserConfig> {

	private static final String BASE_SELECT_QUERY = "SELECT * FROM _user_config";

	@Override
	public void create(Connection conn, JUserConfig entity) throws Exception {
		// RETURNING id makes the INSERT yield a result set, so executeQuery is used and the new
		// key is read from it.
		String sql = "INSERT INTO _user_config(sound_notification, _user_fk) VALUES (?, ?) RETURNING id;";
		PreparedStatement ps = conn.prepareStatement(sql);

		int i = 0;
		i++;
		ps.setBoolean(i, entity.getSoundNotification());
		i++;
		ps.setLong(i, entity.getUser_fk());

		ResultSet rs = ps.executeQuery();
		// If no row comes back, the entity keeps whatever id it already had.
		if (rs.next()) {
			entity.setId(rs.getLong("id"));
		}
		rs.close();
		ps.close();
	}

	@Override
	public List<JUserConfig> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset)
			throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public JUserConfig readById(Connection conn, Long id) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void update(Connection conn, JUserConfig entity) throws Exception {

		// Rows are matched on _user_fk, so every config row of that user gets the new flag and the
		// entity's own id plays no part.
		String sql = "UPDATE _user_config SET sound_notification = ? WHERE _user_fk = ?;";
		PreparedStatement ps = conn.prepareStatement(sql);

		int i = 0;
		i++;
		ps.setBoolean(i, entity.getSoundNotification());
		i++;
		ps.setLong(i, entity.getUser_fk());

		ps.execute();
		ps.close();

	}

	@Override
	public void delete(Connection conn, Long id) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String applyCriteria(Map<Long, Object> criteria) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public JUserConfig extract(ResultSet rs) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
