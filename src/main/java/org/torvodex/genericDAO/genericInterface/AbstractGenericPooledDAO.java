/*
 * Supplies a connectionless version of each entity query. Each one borrows a connection from the
 * DataSource obtained from the initializer, delegates to the connection-taking overload that a
 * subclass implements, and hands the connection to the inherited free afterwards. Callers who need
 * several statements on one connection can call getConnection, use the connection-taking overloads
 * directly, and release the connection themselves.
 */
package org.torvodex.genericDAO.genericInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbutils.ResultSetHandler;
import org.torvodex.genericDAO.DataSourceProvider.DataSourceInitializer;
import org.torvodex.genericDAO.utils.utils;

/**
 * 使用连接池
 */

public abstract class AbstractGenericPooledDAO<T> extends utils implements GenericDAOInterface<T>, GenericSelfHandledDAOInterface<T> {

	protected DataSource dataSource;
	
	public AbstractGenericPooledDAO(DataSourceInitializer initializer) {
		// The DataSource is read once here and reused for every connection this DAO borrows.
		dataSource = initializer.getInitializedDataSource();
	}
	
	public Connection getConnection() throws SQLException {
		return dataSource.getConnection();
	}
	
	public void update(String sql, Object... args) throws SQLException{
		// getConnection runs before the try, so if borrowing fails the exception propagates and
		// there is no connection to free. Once a connection is borrowed, the finally block frees
		// it whether the delegate succeeds or throws.
		Connection conn = getConnection();
		try {
			update(conn, sql, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
	public void batchPreparedSQL(String sql, Object[]... args)  throws SQLException{
		Connection conn = getConnection();
		try {
			batchPreparedSQL(conn, sql, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
	public T getEntity(String sql, Object... args)  throws SQLException{
		Connection conn = getConnection();
		try {
			return getEntity(conn, sql, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
	public List<T> getEntityList(String sql, Object... args)  throws SQLException{
		Connection conn = getConnection();
		try {			
			return getEntityList(conn, sql, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
	public T getHandledEntity(String sql, ResultSetHandler<T> handler, Object... args)  throws SQLException{
		Connection conn = getConnection();
		try {			
			return getHandledEntity(conn, sql, handler, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
	
	public List<T> getHandledEntityList(String sql, ResultSetHandler<List<T>> handler, Object... args) throws SQLException{
		Connection conn = getConnection();
		try {
			
			return getHandledEntityList(conn, sql, handler, args);
		} catch (SQLException e) {
			throw e;
		} finally {
			if(conn != null) free(conn);
		}
	}
}
