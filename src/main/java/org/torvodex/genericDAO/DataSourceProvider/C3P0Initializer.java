package org.torvodex.genericDAO.DataSourceProvider;

import java.util.Properties;

import javax.sql.DataSource;

import com.mchange.v2.c3p0.ComboPooledDataSource;

/**
 *  C3P0数据源初始化器，读取 classpath 下 c3p0-config.xml 中的命名配置
 */

public class C3P0Initializer implements DataSourceInitializer {

	private static Properties properties = null;
	private static DataSource dataSource = null;
	private static C3P0Initializer instance = null;
	
	/**
	 * Private: the only way to get an instance is getInstance, which builds the shared pool from
	 * the named configuration.
	 */
	private C3P0Initializer(String configName) {
		dataSource = new ComboPooledDataSource(configName);
	}
	
	public static synchronized DataSourceInitializer getInstance(String configName) {
		if(instance == null) instance = new C3P0Initializer(configName);
		return instance;
	}
	
	@Override
	public DataSource getInitializedDataSource() {
		return dataSource;
	}

}
