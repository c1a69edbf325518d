/*
 * Supplies connectionless versions of the single-value queries. Each one borrows a connection from
 * the DataSource taken from the initializer at construction, delegates to the connection-taking
 * overload a subclass implements, and passes the connection to the inherited free in a finally
 * block, on success or failure.
 */
package org.torvodex.genericDAO.genericInterface;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbutils.ResultSetHandler;
import org.torvodex.genericDAO.DataSourceProvider.DataSourceInitializer;
import org.torvodex.genericDAO.utils.utils;

/**
 * 使用连接池
 * 获取单一值
 */

public abstract class AbstractGenericValuePooledDAO extends utils implements GenericValueDAOInterface, GenericSelfHandledValueDAOInterface {

	protected DataSource dataSource;
	
	public AbstractGenericValuePooledDAO(DataSourceInitializer initializer) {
		dataSource = initializer.getInitializedDataSource();
	}
	
	public Connection getConnection() throws SQLException {
		return dataSource.getConnection();
	}
	
	/**
	 * This overload is not varargs, so parameters go in an explicit array, e.g.
	 * getSingleValue(sql, new Object[]{42}).
	 */
	public <E> E getSingleValue(String sql, Object[] args) throws SQLException {
		Connection conn = getConnection();
		try {			
			return getSingleValue(conn, sql, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
	public <E> E getSingleValue(String sql) throws SQLException {
		Connection conn = getConnection();
		try {			
			return getSingleValue(conn, sql, new Object[]{});
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
	public <E> E getSingleValue(int columnIndex, String sql, Object... args) throws SQLException {
		Connection conn = getConnection();
		try {
			return getSingleValue(columnIndex, conn, sql, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
	/**
	 * Any call with two leading String arguments binds here, with the first treated as the column
	 * name; to pass a String parameter to a first-column query, use the array overload instead.
	 */
	public <E> E getSingleValue(String columnName, String sql, Object... args) throws SQLException {
		Connection conn = getConnection();
		try {
			return getSingleValue(columnName, conn, sql, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
	public <E> E getHandledSingleValue(String sql, ResultSetHandler<E> handler, Object... args) throws SQLException {
		Connection conn = getConnection();
		try {
			return getHandledSingleValue(conn, sql, handler, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
}
