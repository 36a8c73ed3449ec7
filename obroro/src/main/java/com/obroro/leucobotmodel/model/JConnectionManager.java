/*
 * Hands out new JDBC connections through one lazily made instance. It keeps no pool and no open
 * connection, so every getConnection call opens a fresh one.
 */
package com.obroro.leucobotmodel.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens connections to the leucobot database (the coordinates JBackup dumps from). Each connection
 * comes with autoCommit off: the caller commits or rolls back, then closes it.
 */
public class JConnectionManager {

    public static final String URL = "jdbc:postgresql://localhost:5432/leucobot";
    public static final String USER = "postgres";
    public static final String PASSWORD = "postgres";

    private static JConnectionManager instance;

    private JConnectionManager() {
    }

    public static synchronized JConnectionManager getInstance() {
        if (instance == null) {
            instance = new JConnectionManager();
        }
        return instance;
    }

    public Connection getConnection() throws SQLException {
        Connection conn = DriverManager.getConnection(URL, USER, PASSWORD);
        // With autoCommit off, nothing is saved until the caller commits. ABaseService relies on
        // this to commit or roll back each call as one unit.
        conn.setAutoCommit(false);
        return conn;
    }
}
