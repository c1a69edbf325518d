/*
 * Base for entity DAOs whose bean class comes from the subclass's declared type argument rather
 * than from a constructor parameter. A subclass such as UserDao extends
 * ExtensibleGenericPooledDAO<User> has User resolved once at construction. Each connection-taking
 * method then forwards to a shared DbUtils QueryRunner. The connectionless wrappers in
 * AbstractGenericPooledDAO borrow and release a pooled connection around these calls.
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
import org.torvodex.genericDAO.genericInterface.AbstractGenericPooledDAO;
import org.torvodex.genericDAO.utils.ReflectionUtils;

/**
 * AbstractGenericPooledDAO的泛化实现，使用过程中需要继承<T>
 * 谨慎使用
 */

public abstract class ExtensibleGenericPooledDAO<T> extends AbstractGenericPooledDAO<T> {

	protected QueryRunner queryRunner = new QueryRunner();
	protected Class<T> type = null;
	
	@SuppressWarnings("unchecked")
	public ExtensibleGenericPooledDAO(DataSourceInitializer initializer) {
		super(initializer);
		//从子类声明的父类泛型参数中取得实体类型
		type = ReflectionUtils.getSuperGenericType(getClass());
		// A resolved type of Object means no concrete entity class was found for this subclass, so
		// construction fails rather than mapping rows onto Object.
		if(type.equals(Object.class)) {
			throw new RuntimeException(
					"This extensible geneirc pooled dao must be Derived before being used to obtain clazz, " + getClass().getCanonicalName());
		}
	}

	@Override
	public void update(Connection connection, String sql, Object... args) throws SQLException {
		queryRunner.update(connection, sql, args);
	}

	@Override
	public void batchPreparedSQL(Connection connection, String sql, Object[]... args) throws SQLException {
		queryRunner.batch(connection, sql, args);		
	}

	@Override
	public List<T> getEntityList(Connection connection, String sql, Object... args) throws SQLException {
		return queryRunner.query(connection, sql, new BeanListHandler<T>(type), args);
	}

	@Override
	public T getEntity(Connection connection, String sql, Object... args) throws SQLException {
		// BeanHandler maps only the first row and yields null when the query returns no rows,
		// whereas getEntityList yields an empty list in that case.
		return queryRunner.query(connection, sql, new BeanHandler<T>(type), args);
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
