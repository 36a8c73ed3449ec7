package com.obroro.leucobotmodel.model.util;

import com.obroro.apphost.commons.entity.ABaseEntity;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Binds nullable values. A null value goes through setNull with an explicit SQL type, because
 * setLong, setInt and setBoolean take primitives and cannot carry null.
 */
public final class JPreparedStatementUtils {
	/**
	 * Define a função como privada, para impedir a criação de uma instância.
	 */
	private JPreparedStatementUtils() {
		//nada aqui
	}

	/**
	 * Define uma string no {@code PreparedStatement}.
	 * @param ps {@code PreparedStatement} que terá a string definida.
	 * @param position posição da string no comando.
	 * @param value valor a ser definido.
	 * @throws SQLException se ocorrer algum problema.
	 */

	public static void setStringOrNull(PreparedStatement ps, int position, String value) throws SQLException {
		if (value == null) {
			// Positions are 1-based, as in JDBC.
			ps.setNull(position, Types.VARCHAR);
		} else {
			ps.setString(position, value);
		}
	}

	/**
	 * Define um número Long no {@code PreparedStatement}.
	 * @param ps {@code PreparedStatement} que terá o valor definido.
	 * @param position posição do valor no comando.
	 * @param value valor a ser definido.
	 * @throws SQLException se ocorrer algum problema.
	 */
	public static void setLongOrNull(PreparedStatement ps, int position, Long value) throws SQLException {
		if (value == null) {
			// The unboxing in the else branch runs only after the null check, so a null Long never
			// reaches setLong.
			ps.setNull(position, Types.BIGINT);
		} else {
			ps.setLong(position, value);
		}
	}

	/**
	 * Define um número Integer no {@code PreparedStatement}.
	 * @param ps {@code PreparedStatement} que terá o valor definido.
	 * @param position posição do valor no comando.
	 * @param value valor a ser definido.
	 * @throws SQLException se ocorrer algum problema.
	 */
	public static void setIntegerOrNull(PreparedStatement ps, int position, Integer value) throws SQLException {
		if (value == null) {
			ps.setNull(position, Types.INTEGER);
		} else {
			ps.setInt(position, value);
		}
	}

	/**
	 * Define uma entidade no {@code PreparedStatement}.
	 * @param ps {@code PreparedStatement} que terá o valor definido.
	 * @param position posição do valor no comando.
	 * @param entity entidade cujo id será definido.
	 * @throws SQLException se ocorrer algum problema.
	 */
	public static void setEntityOrNull(PreparedStatement ps, int position, ABaseEntity entity) throws SQLException {
		// Only the entity is null-checked; an entity whose getId() returns null throws
		// NullPointerException when unboxed for setLong.
		if (entity == null) {
			ps.setNull(position, Types.BIGINT);
		} else {
			ps.setLong(position, entity.getId());
		}
	}

	/**
	 * Define um valor utilizando Boolean no {@code PreparedStatement}.
	 * @param ps {@code PreparedStatement} que terá o valor definido.
	 * @param position posição do valor no comando.
	 * @param value valor a ser definido.
	 * @throws SQLException se ocorrer algum problema.
	 */
	public static void setBooleanOrNull(PreparedStatement ps, int position, Boolean value) throws SQLException {
		if (value == null) {
			// The null is sent with type BOOLEAN, so the target column must accept that JDBC type.
			ps.setNull(position, Types.BOOLEAN);
		} else {
			ps.setBoolean(position, value);
		}
	}

	/**
	 * Binds the values in order, from index 1, by their Java type; null binds SQL NULL.
	 */
	public static void setParameters(PreparedStatement ps, List<Object> values) throws SQLException {
		int i = 0;
		for (Object value : values) {
			i++;
			if (value instanceof Long) {
				ps.setLong(i, (Long) value);
			} else if (value instanceof Integer) {
				ps.setInt(i, (Integer) value);
			} else if (value instanceof Boolean) {
				ps.setBoolean(i, (Boolean) value);
			} else if (value == null) {
				ps.setNull(i, Types.VARCHAR);
			} else {
				ps.setString(i, value.toString());
			}
		}
	}
}
