/*
 * Stand-in for the persistence framework's RelationalAPI over H2. Each thread keeps one connection to the database
 * named in persistence.properties; the first connection runs schema.sql, data.sql and then the scripts that the
 * system property persistence.scripts lists (comma separated file paths).
 */
package com.adventnet.db.api;

import com.adventnet.ds.query.SelectQuery;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

public class RelationalAPI {
    private static final RelationalAPI INSTANCE = new RelationalAPI();
    private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<>();
    private static boolean started;

    public static RelationalAPI getInstance() {
        return INSTANCE;
    }

    public SelectQuery getModifiedQuery(SelectQuery query) {
        return query;
    }

    public String getSelectSQL(SelectQuery query) {
        return query.toSQL(new ArrayList<>());
    }

    public Connection getConnection() throws SQLException {
        Connection connection = CONNECTION.get();
        if (connection == null || connection.isClosed()) {
            connection = open();
            CONNECTION.set(connection);
        }
        return connection;
    }

    private static synchronized Connection open() throws SQLException {
        Properties props = new Properties();
        try (InputStream in = RelationalAPI.class.getResourceAsStream("/persistence.properties")) {
            props.load(in);
        } catch (Exception e) {
            throw new SQLException("persistence.properties cannot be read", e);
        }
        Connection connection = DriverManager.getConnection(System.getProperty("persistence.url", props.getProperty("url")));
        if (!started) {
            started = true;
            try (Statement statement = connection.createStatement()) {
                for (String script : (props.getProperty("scripts") + "," + System.getProperty("persistence.scripts", "")).split(",")) {
                    if (!script.isBlank()) {
                        statement.execute("RUNSCRIPT FROM '" + script.trim().replace("'", "''") + "'");
                    }
                }
            }
        }
        return connection;
    }
}
