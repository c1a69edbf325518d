/*
 * Declares queries whose result set is converted by a caller-supplied DbUtils ResultSetHandler on
 * a caller-supplied connection, one returning a single T and one returning a List<T>.
 */
package org.torvodex.genericDAO.genericInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.ResultSetHandler;

/**
 * DAO Interface into constructed DAO Objects
 * provides Handler implementation versions
 *
 */
public interface GenericSelfHandledDAOInterface<T> {
	
	public T getHandledEntity(Connection connection, String sql, ResultSetHandler<T> handler, Object... args) throws SQLException;
	
	public List<T> getHandledEntityList(Connection connection, String sql, ResultSetHandler<List<T>> handler, Object... args) throws SQLException;
	
}
