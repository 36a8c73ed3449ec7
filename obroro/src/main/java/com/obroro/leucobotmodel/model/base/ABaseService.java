/*
 * Gives every table service the same five operations. Each one opens a connection from
 * JConnectionManager, runs the matching DAO call on it, and ends the transaction. Because each
 * call gets its own connection, two service calls never share a transaction. Work that must be
 * atomic across tables has to run on one connection at the DAO level.
 */
package com.obroro.leucobotmodel.model.base;

import com.obroro.leucobotmodel.model.JConnectionManager;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Runs each DAO call in a transaction of its own: a new connection, commit on success, rollback and
 * rethrow on failure, close either way.
 */
public abstract class ABaseService<T, K> {

    /**
     * Raw IBaseDAO type, so the results from readById and readByCriteria reach the caller through
     * unchecked conversions.
     */
    protected IBaseDAO dao;

    public ABaseService(IBaseDAO dao) {
        this.dao = dao;
    }

    public void create(T entity) throws Exception {
        // Opened outside the try block. If opening fails, the exception leaves at once, with
        // nothing to roll back or close.
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            dao.create(conn, entity);
            conn.commit();
        } catch (Exception e) {
            // Undoes any partial writes from dao.create before the original exception is rethrown.
            conn.rollback();
            throw e;
        } finally {
            // Runs on success and on failure, so no connection stays open after the call.
            conn.close();
        }
    }

    public void update(T entity) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            dao.update(conn, entity);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    public T readById(K id) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            // Unchecked cast from the raw DAO's result to T.
            T entity = (T) dao.readById(conn, id);
            // Even a read commits, which ends the transaction before the connection is closed.
            conn.commit();
            return entity;
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    public List<T> readByCriteria(Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            // Passes the criteria map, limit and offset straight to the DAO, which decides what
            // null values mean.
            List<T> list = dao.readByCriteria(conn, criteria, limit, offset);
            conn.commit();
            return list;
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    public void delete(K id) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            // A failed delete is rolled back, so the row stays in place.
            dao.delete(conn, id);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }
}
