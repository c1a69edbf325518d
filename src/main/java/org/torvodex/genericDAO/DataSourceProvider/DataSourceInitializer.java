package org.torvodex.genericDAO.DataSourceProvider;

import javax.sql.DataSource;

/**
 * a interface to define a initializer for data source
 * to provide a configurable data source into GenericPooledDAO(since data source inside has been settled)
 */

@FunctionalInterface
public interface DataSourceInitializer {
	
	/**
	 * Called once in each DAO constructor; the returned source is kept for the DAO's lifetime.
	 */
	public DataSource getInitializedDataSource();
	
}
