// Stand-in for the appliance's database connector library (outside library, not served by any registry).
// It connects over JDBC to the stand-in host's PostgreSQL database, as the database user given. The settings
// (url and each user's password) come from /usr/local/platform/conf/ccmdb.properties, written by
// stubs/host/db/setup.sh. The appliance's database labels an unaliased count(...) column "(count)"; result
// sets here answer to that label as well.
package com.cisco.ccm.dbl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class ConnectorPub {
    public static final String SETTINGS = "/usr/local/platform/conf/ccmdb.properties";

    private final Connection connection;

    public ConnectorPub(String dbUser) {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
            connection = DriverManager.getConnection(settings.getProperty("url"), dbUser,
                    settings.getProperty("password." + dbUser, ""));
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("cannot connect to the database as " + dbUser, e);
        }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return connection.createStatement(resultSetType, resultSetConcurrency);
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        // a statement of its own, so that a result set stays open while another query runs
        return countLabel(connection.createStatement().executeQuery(sql));
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        final PreparedStatement ps = connection.prepareStatement(sql);
        return (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PreparedStatement.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        Object result = call(ps, m, args);
                        return result instanceof ResultSet ? countLabel((ResultSet) result) : result;
                    }
                });
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            // already closed
        }
    }

    /** Maps the column label "(count)" onto PostgreSQL's "count". */
    private ResultSet countLabel(final ResultSet rs) {
        return (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ResultSet.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (args != null && args.length > 0 && "(count)".equals(args[0])) {
                            args[0] = "count";
                        }
                        return call(rs, m, args);
                    }
                });
    }

    private static Object call(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
