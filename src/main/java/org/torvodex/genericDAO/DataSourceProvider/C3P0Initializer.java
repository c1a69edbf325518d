package org.torvodex.genericDAO.DataSourceProvider;

import java.util.Properties;

import javax.sql.DataSource;

/**
 *  C3P0数据源初始化器，目前尚未实现，getInitializedDataSource 返回 null
 */

public class C3P0Initializer implements DataSourceInitializer {

	private static Properties properties = null;
	private static DataSource dataSource = null;
	private static C3P0Initializer instance = null;
	
	/**
	 * Private and empty, so no instance can be created and the static fields are never set.
	 */
	private C3P0Initializer(String configName) {
				
	}
	
	@Override
	public DataSource getInitializedDataSource() {
		// Always null, so a DAO built on this initializer fails when it first asks for a
		// connection.
		return null;
	}

}
