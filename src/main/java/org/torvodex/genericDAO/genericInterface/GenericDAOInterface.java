package org.torvodex.genericDAO.genericInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * a interface to help being a generic DAO Object
 * 不包括Value DAO
 *
 * @param <T> entity 实体,不代表无法使用自定义bean去解决Resultset的问题
 */
interface GenericDAOInterface<T> {
        
	/**
	 * None of these methods open or close the connection; the caller owns it.
	 */
	public void update(Connection connection, String sql, Object... args) throws SQLException;
	
	/**
	 * One execution per inner array, all sharing the one SQL statement.
	 */
	public void batchPreparedSQL(Connection connection, String sql, Object[]... args) throws SQLException;
	
	public List<T> getEntityList(Connection connection, String sql, Object... args) throws SQLException;
	
	/**
	 * Maps the first row only; with no rows the result is null.
	 */
	public T getEntity(Connection connection, String sql, Object... args) throws SQLException;
}
