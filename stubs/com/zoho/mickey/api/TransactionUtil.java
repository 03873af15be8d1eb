/* Stand-in for the persistence framework's TransactionUtil: runs a task in one transaction on the thread's connection, with a time limit on its statements. */
package com.zoho.mickey.api;

import com.adventnet.db.api.RelationalAPI;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.Callable;

public class TransactionUtil {
    public static <T> T withTransaction(Callable<T> task, int timeout) throws Exception {
        Connection connection = RelationalAPI.getInstance().getConnection();
        connection.setAutoCommit(false);
        try (Statement statement = connection.createStatement()) {
            statement.execute("SET QUERY_TIMEOUT " + timeout * 1000);
            T result = task.call();
            connection.commit();
            return result;
        } catch (Exception e) {
            connection.rollback();
            throw e;
        } finally {
            try (Statement statement = connection.createStatement()) {
                statement.execute("SET QUERY_TIMEOUT 0");
            }
            connection.setAutoCommit(true);
        }
    }
}
