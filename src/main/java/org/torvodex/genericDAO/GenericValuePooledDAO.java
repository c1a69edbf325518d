/*
 * Runs queries that return one value, such as COUNT(*) or MAX(id), by handing the caller's
 * connection to a DbUtils QueryRunner with a ScalarHandler that reads a single column of the first
 * row. The inherited wrappers in AbstractGenericValuePooledDAO borrow and free pooled connections
 * around these calls.
 */
package org.torvodex.genericDAO;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.torvodex.genericDAO.DataSourceProvider.DataSourceInitializer;
import org.torvodex.genericDAO.DataSourceProvider.SimpleJdbcInitializer;
import org.torvodex.genericDAO.genericInterface.AbstractGenericValuePooledDAO;
import org.torvodex.genericDAO.genericInterface.GenericSelfHandledValueDAOInterface;

/**
 * AbstractGenericValuePooledDAO的泛化实现
 */

public class GenericValuePooledDAO extends AbstractGenericValuePooledDAO implements GenericSelfHandledValueDAOInterface {

	private QueryRunner queryRunner = new QueryRunner();
	
	public GenericValuePooledDAO(DataSourceInitializer initializer) {
		super(initializer);
	}	
	
	public GenericValuePooledDAO(String user, String password, String url, String driver) {
		super(new SimpleJdbcInitializer(user, password, url, driver));
	}
	

	@Override
	public <E> E getSingleValue(Connection connection, String sql, Object... args) throws SQLException {
		// The cast to E is unchecked and erased, so a type mismatch surfaces at the caller: if the
		// driver returns COUNT(*) as a Long, assigning the result to an Integer throws
		// ClassCastException there. An empty result gives null.
		return (E) queryRunner.query(connection, sql, new ScalarHandler(), args);
	}

	@Override
	public <E> E getSingleValue(int columnIndex, Connection connection, String sql, Object... args)
			throws SQLException {
		// columnIndex is 1-based, as in JDBC.
		return (E) queryRunner.query(connection, sql, new ScalarHandler(columnIndex), args);
	}

	@Override
	public <E> E getSingleValue(String columnName, Connection connection, String sql, Object... args)
			throws SQLException {
		return (E) queryRunner.query(connection, sql, new ScalarHandler(columnName), args);
	}

	@Override
	public <E> E getHandledSingleValue(Connection connection, String sql, ResultSetHandler<E> handler, Object... args)
			throws SQLException {
		return queryRunner.query(connection, sql, handler, args);
	}

}
