/*
 * Declares a single-value query on a given connection whose result type E is whatever the caller's
 * ResultSetHandler produces.
 */
package org.torvodex.genericDAO.genericInterface;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.ResultSetHandler;

public interface GenericSelfHandledValueDAOInterface {
	
	public <E> E getHandledSingleValue(Connection connection, String sql, ResultSetHandler<E> handler, Object... args) throws SQLException; 
	
}
