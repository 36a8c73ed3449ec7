/*
 * Property service that adds lookups by EPropertyKey on top of the inherited long-id CRUD. Each
 * name-keyed call takes its own connection from the shared connection manager and runs one DAO
 * call. It commits on success, and on failure it rolls back and rethrows; the connection is always
 * closed. save builds on readByName to choose between update and create.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotcommons.commons.property.JProperty;
import com.obroro.leucobotmodel.model.JConnectionManager;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.dao.JPropertyDAO;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

public class JPropertyService extends ABaseServiceLong<JProperty> {

    private JPropertyDAO dao;

    /**
     * The same DAO goes to the base class and is also cast here to JPropertyDAO for the name-keyed
     * queries. Passing any other IBaseDAOLong fails the cast with ClassCastException at
     * construction.
     */
    public JPropertyService(IBaseDAOLong dao) {
        super(dao);
        this.dao = (JPropertyDAO) dao;
    }

    /**
     * The result stays null unless the DAO returns a property. The commit still runs after a plain
     * read, so the transaction is ended before close.
     */
    public JProperty readByName(EPropertyKey key) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        JProperty property = null;
        try {
            property = dao.readByName(conn, key);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }

        return property;
    }

    public void deleteByName(EPropertyKey key) throws Exception {

        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            dao.deleteByName(conn, key);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    /**
     * Reads every row with no criteria, drops null entries and wraps the rest in JProperties. Any
     * checked failure is rethrown as a RuntimeException, so callers need no throws clause.
     */
    public JProperties readAllProperties() {
        try {
            List<JProperty> properties = readByCriteria(null, null, null);

            properties = properties.stream().filter(p-> p != null).collect(Collectors.toList());

            JProperties props = new JProperties();
            props.setSettings(properties);
            return props;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Acts as an upsert keyed on property.getProperty(): an existing row leads to update,
     * otherwise create. The lookup and the write each run in their own connection.
     */
    public void save(JProperty property) throws Exception {

        if (readByName(property.getProperty()) != null) {
            update(property);
        } else {
            create(property);
        }
    }
}
