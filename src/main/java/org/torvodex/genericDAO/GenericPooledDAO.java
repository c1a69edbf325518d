/*
 * Concrete entity DAO whose bean class is passed explicitly, so it can be used directly as new
 * GenericPooledDAO<>(initializer, User.class) without subclassing. Its connection-taking methods
 * hand the caller's connection to one DbUtils QueryRunner created without a DataSource. The
 * inherited connectionless wrappers supply a pooled connection and free it afterwards.
 */
package org.torvodex.genericDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.torvodex.genericDAO.DataSourceProvider.DataSourceInitializer;
import org.torvodex.genericDAO.DataSourceProvider.SimpleJdbcInitializer;
import org.torvodex.genericDAO.genericInterface.AbstractGenericPooledDAO;

/**
 * AbstractGenericPooledDAO的泛化实现
 */

public class GenericPooledDAO<T> extends AbstractGenericPooledDAO<T> {

	private QueryRunner queryRunner = new QueryRunner();
	
	private Class<T> clazz;
	
	public GenericPooledDAO(DataSourceInitializer initializer, Class<T> clazz) {
		super(initializer);
		this.clazz = clazz;
	}	
	
	/**
	 * Convenience form that wraps the four connection settings in a SimpleJdbcInitializer; the
	 * argument order is user, password, url, driver.
	 */
	public GenericPooledDAO(String user, String password, String url, String driver, Class<T> clazz) {
		super(new SimpleJdbcInitializer(user, password, url, driver));
		this.clazz = clazz;
	}

	
	@Override
	public void update(Connection connection, String sql, Object... args) throws SQLException {
		queryRunner.update(connection, sql, args);
	}

	@Override
	public void batchPreparedSQL(Connection connection, String sql, Object[]... args) throws SQLException {
		// Each inner array of args is one parameter set for sql, so three arrays run the statement
		// three times in one batch; the per-row counts returned by batch are discarded.
		queryRunner.batch(connection, sql, args);		
	}

	@Override
	public List<T> getEntityList(Connection connection, String sql, Object... args) throws SQLException {
		return queryRunner.query(connection, sql, new BeanListHandler<T>(clazz), args);
	}

	@Override
	public T getEntity(Connection connection, String sql, Object... args) throws SQLException {
		return queryRunner.query(connection, sql, new BeanHandler<T>(clazz), args);
	}

	@Override
	public T getHandledEntity(Connection connection, String sql, ResultSetHandler<T> handler, Object... args)
			throws SQLException {
		return queryRunner.query(connection, sql, handler, args);
	}

	@Override
	public List<T> getHandledEntityList(Connection connection, String sql, ResultSetHandler<List<T>> handler,
			Object... args) throws SQLException {
		return queryRunner.query(connection, sql, handler, args);
	}

}
