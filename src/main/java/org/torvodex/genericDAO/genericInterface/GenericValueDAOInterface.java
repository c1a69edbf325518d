package org.torvodex.genericDAO.genericInterface;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 用于SQL语句只查询指定的一个值
 * 对于一些聚合函数 COUNT()，MAX()
 */

public interface GenericValueDAOInterface {
	
	/**
	 * SQL 查询的是表中第一列字段
	 */
	public <E> E getSingleValue(Connection connection, String sql, Object ... args) throws SQLException;
	
	/**
	 * Affected Column located in Int Index
	 */
	public <E> E getSingleValue(int columnIndex, Connection connection, String sql, Object ... args) throws SQLException;
	

	/**
	 * SQL 查询 某列名称 Affected
	 */
	public <E>  E getSingleValue(String columnName, Connection connection, String sql, Object ... args) throws SQLException;
	
}
