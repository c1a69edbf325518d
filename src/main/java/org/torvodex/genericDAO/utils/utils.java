package org.torvodex.genericDAO.utils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base class of the pooled DAOs: helpers shared by their connection handling.
 */
public class utils {

    /**
     * Closes the connection; for a pooled source this hands it back to the pool.
     */
    public static void free(Connection conn) {
        try {
            conn.close();
        } catch (SQLException e) {
            // Close failures are only printed, so free never throws and the caller cannot see the
            // failure.
            e.printStackTrace();
        }
    }
}
