/*
 * Maps the item table to JItem objects, reading each item together with its category and that
 * category's cart type through the two inner joins in the shared SELECT. create and update bind
 * the same thirteen columns in the same order, and update adds the id as a fourteenth parameter;
 * create reads the generated id back. readByCriteria joins the SELECT with clauses from
 * applyCriteria, which writes numeric filters straight into the text but leaves two ? placeholders
 * for the name search that readByCriteria then fills. extract rebuilds the item and nests the
 * category and cart type when their keys are positive.
 */
package com.obroro.leucobotmodel.model.dao;

import com.obroro.leucobotcommons.commons.entity.JCartType;
import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.criteria.AItemCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JItemDAO implements IBaseDAOLong<JItem> {
	
	/** Constantes. */
	private static final String BASE_SELECT_QUERY = "SELECT I.*, " +
													"C.cart_type_fk, C.name_portuguese category_name_portuguese, " +
													"C.name_english category_name_english, CT.description cart_type_description, " +
													"CT.tax, CT.has_price " +
													"FROM item I " +
													"JOIN category C " +
													"ON C.id = I.category_fk " +
													"JOIN cart_type CT " +
													"ON CT.id = C.cart_type_fk";

	@Override
	public void create(Connection conn, JItem entity) throws Exception {
		// SQL.
		String sql = "INSERT INTO item (name_portuguese, name_english, name_spanish, description_portuguese, description_english, description_spanish, quantity, category_fk, price, storable, lend, max_quantity, pdv_code) VALUES (?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING id;";

		// Prepareds statement.
		PreparedStatement ps = conn.prepareStatement(sql);
		
		// Seta os parâmetros.
		int i = 0;
		// The six localized name and description columns take positions 1 to 6, each bound as a
		// VARCHAR NULL when the field is null.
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
		if (entity.getNameSpanish() != null) {
			ps.setString(++i, entity.getNameSpanish());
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
		if (entity.getDescriptionSpanish() != null) {
			ps.setString(++i, entity.getDescriptionSpanish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		ps.setInt(++i, entity.getQuantity());
		// category is dereferenced without a check, so an item must carry a category with an id
		// before it is created.
		ps.setLong(++i, entity.getCategory().getId());
		ps.setDouble(++i, entity.getPrice());
		ps.setBoolean(++i, entity.getStorable());
		// lend and maxQuantity are nullable and are bound as typed NULLs when absent; storable has
		// no such branch.
		if(entity.getLend() != null){
			ps.setBoolean(++i, entity.getLend());
		}else{
			ps.setNull(++i, Types.BOOLEAN);
		}
		if(entity.getMaxQuantity() != null){
			ps.setInt(++i, entity.getMaxQuantity());
		}else{
			ps.setNull(++i, Types.INTEGER);
		}
		if(entity.getPdvCode() != null){
			ps.setString(++i, entity.getPdvCode());
		}else{
			ps.setNull(++i, Types.INTEGER);
		}

		// Result set.
		ResultSet rs = ps.executeQuery();
		
		// RETURNING id yields one row holding the new key, which is copied onto the entity so the
		// caller can use it at once.
		if (rs.next()) {
			// Seta o ID da entidade.
			entity.setId(rs.getLong("id"));
		}
		
		// Fecha o statement e resultset.
		rs.close();
		ps.close();
	}

	@Override
	public List<JItem> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
		// SQL.
		String sql = BASE_SELECT_QUERY +
						" WHERE TRUE";
		
		sql += applyCriteria(criteria);
		
		// Groups items by the category's Portuguese name, then by the item's Portuguese name,
		// giving a stable order for LIMIT/OFFSET paging.
		sql += " ORDER BY C.name_portuguese, I.name_portuguese ASC";
				
		if (limit != null) {
			sql += " LIMIT " + limit;
		}
		
		if (offset != null) {
			sql += " OFFSET " + offset;
		}
		
		PreparedStatement s = conn.prepareStatement(sql);
		
		// Only the name search produces placeholders, and applyCriteria emits exactly two for it
		// (Portuguese and English name), so both receive the same pattern; if another criterion
		// ever added a ?, these indexes would shift.
		if (criteria != null && criteria.containsKey(AItemCriteria.NAME_ILIKE)) {
			String name = (String) criteria.get(AItemCriteria.NAME_ILIKE);
			// Wrapping the text in % makes ILIKE match it anywhere in the name, ignoring case;
			// e.g. "ban" becomes "%ban%" and matches "Banana".
			String pattern = "%" + name + "%";
			int i = 0;
			s.setString(++i, pattern);
			s.setString(++i, pattern);
		}
		
		ResultSet rs = s.executeQuery();
		
		List<JItem> list = new ArrayList<JItem>();
		
		while (rs.next()) {
			list.add(extract(rs));
		}
		
		rs.close();
		s.close();
		
		return list;
	}

	@Override
	public JItem readById(Connection conn, Long id) throws Exception {
		String sql = BASE_SELECT_QUERY +
					 " WHERE I.id = ?;";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		
		int i = 0;
		
		ps.setLong(++i, id);
		
		ResultSet rs = ps.executeQuery();
		
		JItem entity = null;
		
		if (rs.next()) {
			entity = extract(rs);
		}
		
		rs.close();
		ps.close();
		
		return entity;
	}

	@Override
	public void update(Connection conn, JItem entity) throws Exception {
		// The column order mirrors create's INSERT, so the binding sequence below is identical,
		// with id appended as the last parameter.
		String sql = "UPDATE item " +
					 "SET name_portuguese = ?, name_english = ?, name_spanish = ?, description_portuguese = ?, description_english = ?, description_spanish = ?, quantity = ?, " +
						"category_fk = ?, price = ?, storable = ?, lend = ?, max_quantity = ?, pdv_code = ?" +
					 " WHERE id = ?;";
		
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
		if (entity.getNameSpanish() != null) {
			ps.setString(++i, entity.getNameSpanish());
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
		if (entity.getDescriptionSpanish() != null) {
			ps.setString(++i, entity.getDescriptionSpanish());
		} else {
			ps.setNull(++i, Types.VARCHAR);
		}
		ps.setInt(++i, entity.getQuantity());
		ps.setLong(++i, entity.getCategory().getId());
		ps.setDouble(++i, entity.getPrice());
		ps.setBoolean(++i, entity.getStorable());
		if(entity.getLend() != null){
			ps.setBoolean(++i, entity.getLend());
		}else{
			ps.setNull(++i, Types.BOOLEAN);
		}
		if(entity.getMaxQuantity() != null){
			ps.setInt(++i, entity.getMaxQuantity());
		}else{
			ps.setNull(++i, Types.INTEGER);
		}
		if(entity.getPdvCode() != null){
			ps.setString(++i, entity.getPdvCode());
		}else{
			ps.setNull(++i, Types.INTEGER);
		}
		// The id binds parameter 14 for the WHERE; an id that matches no row updates nothing and
		// raises no error.
		ps.setLong(++i, entity.getId());
		ps.execute();
		
		ps.close();
	}

	@Override
	public void delete(Connection conn, Long id) throws Exception {
		String sql = "DELETE FROM item " +
					 "WHERE id = ?;";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		
		int i = 0;
		
		ps.setLong(++i, id);
		
		// Deleting an id that doesn't exist affects zero rows without error.
		ps.execute();
		
		ps.close();
	}

	@Override
	public String applyCriteria(Map<Long, Object> criteria) {
		String sql = "";
		
		// An empty map passes this check but adds nothing. Numeric values are joined straight into
		// the SQL text, so each must be the boxed type its cast expects or a ClassCastException
		// follows.
		if (criteria != null) {
			if (criteria.containsKey(AItemCriteria.CATEGORY_EQ)) {
				Long category = (Long) criteria.get(AItemCriteria.CATEGORY_EQ);
				sql += " AND I.category_fk = " + category;
			}
			
			if (criteria.containsKey(AItemCriteria.CATEGORY_IN)) {
				Long[] category = (Long[]) criteria.get(AItemCriteria.CATEGORY_IN);
				
				sql += " AND I.category_fk in ( ";
				
				// Builds a comma-separated list; e.g. {3, 7} gives " AND I.category_fk in ( 3, 7)
				// ".
				for (int i = 0; i < category.length; i++) {
					sql += category[i];
					
					if (i < category.length - 1) {
						sql += ", ";
					}
				}
				
				sql += ") ";
			}
			if (criteria.containsKey(AItemCriteria.QUANTITY_GT)) {
				Integer quantity = (Integer) criteria.get(AItemCriteria.QUANTITY_GT);
				sql += " AND I.quantity > " + quantity;
			}
			// Cart type filters use C.cart_type_fk from the joined category, since the item row
			// itself carries no cart type column.
			if (criteria.containsKey(AItemCriteria.CART_TYPE_EQ)) {
				Long cartType = (Long) criteria.get(AItemCriteria.CART_TYPE_EQ);
				sql += " AND C.cart_type_fk = " + cartType;
			}
			
			if (criteria.containsKey(AItemCriteria.CART_TYPE_IN)) {
				Long[] cartType = (Long[]) criteria.get(AItemCriteria.CART_TYPE_IN);
				
				sql += " AND C.cart_type_fk in ( ";
				
				for (int i = 0; i < cartType.length; i++) {
					sql += cartType[i];
					
					if (i < cartType.length - 1) {
						sql += ", ";
					}
				}
				
				sql += ") ";
			}
			
			// Adds two placeholders that readByCriteria binds, so this method's output can't run
			// alone when this key is present.
			if(criteria.containsKey(AItemCriteria.NAME_ILIKE)){
				sql += " AND (I.name_portuguese ILIKE ? OR I.name_english ILIKE ?)";
			}
		}
		
		return sql;
	}

	@Override
	public JItem extract(ResultSet rs) throws Exception {
		JItem entity = new JItem();
		entity.setId(rs.getLong("id"));
		// getObject with Boolean.class or Integer.class keeps SQL NULL as null, whereas getBoolean
		// and getInt would turn it into false or 0.
		entity.setLend(rs.getObject("lend", Boolean.class));
		entity.setPrice(rs.getDouble("price"));
		entity.setQuantity(rs.getInt("quantity"));
		entity.setPdvCode(rs.getString("pdv_code"));
		entity.setStorable(rs.getBoolean("storable"));
		entity.setMaxQuantity(rs.getObject("max_quantity", Integer.class));
		entity.setNameEnglish(rs.getString("name_english"));
		entity.setNameSpanish(rs.getString("name_spanish"));
		entity.setNamePortuguese(rs.getString("name_portuguese"));
		entity.setDescriptionEnglish(rs.getString("description_english"));
		entity.setDescriptionSpanish(rs.getString("description_spanish"));
		entity.setDescriptionPortuguese(rs.getString("description_portuguese"));
		
		// getLong returns 0 for SQL NULL, so a category is attached only for a positive key; the
		// cart type is nested under the same rule.
		if (rs.getLong("category_fk") > 0) {
			JCategory category = new JCategory();
			category.setId(rs.getLong("category_fk"));
			category.setNameEnglish(rs.getString("category_name_english"));
			category.setNamePortuguese(rs.getString("category_name_Portuguese"));
			
			if (rs.getLong("cart_type_fk") > 0) {
				JCartType cartType = new JCartType();
				cartType.setId(rs.getLong("cart_type_fk"));
				cartType.setDescription(rs.getString("cart_type_description"));
				cartType.setTax(rs.getDouble("tax"));
				cartType.setHasPrice(rs.getBoolean("has_price"));
				
				category.setCartType(cartType);
			}
			
			entity.setCategory(category);
		}
		
		return entity;
	}

}
