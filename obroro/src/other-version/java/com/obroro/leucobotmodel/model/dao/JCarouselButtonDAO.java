/*
 * Persists carousel buttons as rows of carousel_button, each linked to a parent carousel through
 * carousel_fk, over a connection the caller supplies. create and update bind the same eleven
 * optional fields in the same column order, turning each null field into a typed SQL NULL. They
 * then bind the parent key last, and update also binds the row id after it. Reads select every
 * column and hand each row to extract, and readByCriteria can limit the rows to one parent
 * carousel. Each method closes its own statement and result set and leaves the connection to the
 * caller.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JCarouselButton;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.ACarouselButtonCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JCarouselButtonDAO implements IBaseDAOLong<JCarouselButton> {
	private static final String TABLE_NAME = "carousel_button";
	/**
	 * Selecting * makes extract depend on column names, not positions, so extra columns are simply
	 * ignored, but a renamed column breaks extract.
	 */
	private static final String BASE_SELECT_QUERY = "SELECT * FROM " + TABLE_NAME;

	@Override
	public void create(Connection conn, JCarouselButton entity) throws Exception {
		// There are twelve columns and twelve placeholders, and the binding code below must follow
		// this exact order, since each bind moves the shared index i forward by one.
		final String sql = "INSERT INTO " + TABLE_NAME 
							+ " (name_portuguese, "
							+ "name_english, "
							+ "payload_type, "
							+ "payload, "
							+ "title_portuguese, "
							+ "title_english, "
							+ "url, "
							+ "web_view_mode_messenger, "
							+ "web_view_mode_blip_chat,"
							+ "description_portuguese,"
							+ "description_english,"
							+ "carousel_fk) "
							+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" 
							+ " RETURNING id";
		PreparedStatement ps = conn.prepareStatement(sql);

		int i = 0;
		// When an optional string is absent it is bound through setNull with VARCHAR, so the
		// column stores SQL NULL for that field.
		if (entity.getNamePortuguese() != null) {
			ps.setString(++i, entity.getNamePortuguese());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getNameEnglish() != null) {
			ps.setString(++i, entity.getNameEnglish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getPayloadType() != null) {
			ps.setString(++i, entity.getPayloadType());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getPayload() != null) {
			ps.setString(++i, entity.getPayload());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getTitleBtnPortuguese() != null) {
			ps.setString(++i, entity.getTitleBtnPortuguese());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getTitleBtnEnglish() != null) {
			ps.setString(++i, entity.getTitleBtnEnglish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getUrl() != null) {
			ps.setString(++i, entity.getUrl());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		// The two web view modes are integers, and a missing value is bound as an INTEGER NULL.
		if (entity.getwebViewModeMessenger() != null) {
			ps.setInt(++i, entity.getwebViewModeMessenger());
		} else {
			ps.setNull(++i, Types.INTEGER);
		}

		if (entity.getWebViewModeBlipChat() != null) {
			ps.setInt(++i, entity.getWebViewModeBlipChat());
		} else {
			ps.setNull(++i, Types.INTEGER);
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

		// The parent key has no null branch and is always the last insert parameter, number
		// twelve.
		ps.setLong(++i, entity.getCarousel_fk());

		// RETURNING id gives a result row, so executeQuery is used and the new id is set on the
		// entity.
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			entity.setId(rs.getLong("id"));
		}

		rs.close();
		ps.close();
	}

	@Override
	public List<JCarouselButton> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
		// WHERE TRUE lets applyCriteria append AND clauses without checking whether one came
		// before. For example, a parent id of 7 with limit 5 gives SELECT * FROM carousel_button
		// WHERE TRUE  AND carousel_fk = '7' ORDER BY id ASC LIMIT 5.
		String sql = BASE_SELECT_QUERY + " WHERE TRUE ";
		sql += applyCriteria(criteria);

		sql += " ORDER BY id ASC";
		if (limit != null) {
			sql += " LIMIT " + limit;
		}

		if (offset != null) {
			sql += " OFFSET " + offset;
		}

		Statement s = conn.createStatement();
		ResultSet rs = s.executeQuery(sql);
		List<JCarouselButton> list = new ArrayList<>();

		while (rs.next()) {
			list.add(extract(rs));
		}

		rs.close();
		s.close();
		return list;
	}

	@Override
	public JCarouselButton readById(Connection conn, Long id) throws Exception {
		// This loops over every matching row and keeps the last one, and it returns null when no
		// row matches.
		String sql = BASE_SELECT_QUERY + " WHERE id = " + id;
		Statement s = conn.createStatement();
		JCarouselButton button = null;

		ResultSet rs = s.executeQuery(sql);
		while (rs.next()) {
			button = extract(rs);
		}

		rs.close();
		s.close();
		return button;
	}

	@Override
	public void update(Connection conn, JCarouselButton entity) throws Exception {
		// The field order matches create, with the row id added as the 13th parameter after
		// carousel_fk. Every column is overwritten, so a null field on the entity clears the
		// stored value.
		final String sql = "UPDATE " + TABLE_NAME 
							+ " SET name_portuguese = ?, "
							+ "name_english = ?, "
							+ "payload_type = ?, "
							+ "payload = ?, "
							+ "title_portuguese = ?, "
							+ "title_english = ?, "
							+ "url = ?, "
							+ "web_view_mode_messenger = ?, "
							+ "web_view_mode_blip_chat = ?,"
							+ "description_portuguese = ?,"
							+ "description_english = ?,"
							+ "carousel_fk = ?"
							+ " WHERE id = ?";

		PreparedStatement ps = conn.prepareStatement(sql);
		
		int i = 0;
		if (entity.getNamePortuguese() != null) {
			ps.setString(++i, entity.getNamePortuguese());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getNameEnglish() != null) {
			ps.setString(++i, entity.getNameEnglish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getPayloadType() != null) {
			ps.setString(++i, entity.getPayloadType());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getPayload() != null) {
			ps.setString(++i, entity.getPayload());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getTitleBtnPortuguese() != null) {
			ps.setString(++i, entity.getTitleBtnPortuguese());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getTitleBtnEnglish() != null) {
			ps.setString(++i, entity.getTitleBtnEnglish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getUrl() != null) {
			ps.setString(++i, entity.getUrl());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}

		if (entity.getwebViewModeMessenger() != null) {
			ps.setInt(++i, entity.getwebViewModeMessenger());
		} else {
			ps.setNull(++i, Types.INTEGER);
		}

		if (entity.getWebViewModeBlipChat() != null) {
			ps.setInt(++i, entity.getWebViewModeBlipChat());
		} else {
			ps.setNull(++i, Types.INTEGER);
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

		ps.setLong(++i, entity.getCarousel_fk());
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

		// PARENT_EQ is the only key recognised; other keys are ignored, and a null or empty map
		// adds nothing. The value must be a Long, or the cast throws ClassCastException.
		if (criteria != null) {
			if (criteria.containsKey(ACarouselButtonCriteria.PARENT_EQ)) {
				Long id = (Long) criteria.get(ACarouselButtonCriteria.PARENT_EQ);
				sql += " AND carousel_fk = '" + id + "'";
			}
		}

		return sql;
	}

	@Override
	public JCarouselButton extract(ResultSet rs) throws Exception {
		JCarouselButton button = new JCarouselButton();
		
		// getInt and getLong return 0 for SQL NULL, so a web view mode that create stored as NULL
		// reads back as 0, not null.
		button.setId(rs.getLong("id"));
		button.setUrl(rs.getString("url"));
		button.setPayload(rs.getString("payload"));
		button.setCarousel_fk(rs.getLong("carousel_fk"));
		button.setNameEnglish(rs.getString("name_english"));
		button.setPayloadType(rs.getString("payload_type"));
		button.setTitleBtnEnglish(rs.getString("title_english"));
		button.setNamePortuguese(rs.getString("name_portuguese"));
		button.setTitleBtnPortuguese(rs.getString("title_portuguese"));
		button.setWebViewModeBlipChat(rs.getInt("web_view_mode_blip_chat"));
		button.setwebViewModeMessenger(rs.getInt("web_view_mode_messenger"));
		button.setDescriptionEnglish(rs.getString("description_english"));
		button.setDescriptionPortuguese(rs.getString("description_portuguese"));
		
		return button;
	}

}
