/*
 * Contract every table DAO implements. ABaseService calls create, readById, readByCriteria, update
 * and delete, opening and ending a transaction around each. Implementations must never commit or
 * close the connection they receive.
 */
package com.obroro.leucobotmodel.model.base;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

/**
 * Data access of one table whose id is a K (Long or String). Every call runs on the connection it
 * is given; the caller commits, rolls back and closes it.
 */
public interface IBaseDAO<T, K> {

    void create(Connection conn, T entity) throws Exception;

    List<T> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception;

    T readById(Connection conn, K id) throws Exception;

    void update(Connection conn, T entity) throws Exception;

    void delete(Connection conn, K id) throws Exception;

    String applyCriteria(Map<Long, Object> criteria);

    T extract(ResultSet rs) throws Exception;
}
