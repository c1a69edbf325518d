/*
 * Builds one process-wide DBCP pool from the classpath resource /dbcp.properties and hands it out
 * through a lazily created singleton. Only the first getInstance call runs the private
 * constructor, which loads the properties and passes them to BasicDataSourceFactory; the pool is
 * kept in a static field that getInitializedDataSource returns.
 */
package org.torvodex.genericDAO.DataSourceProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSourceFactory;

/**
 *  使用DBCP连接池，配置从 classpath 下的 dbcp.properties 读取
 */

public class DBCPInitializer implements DataSourceInitializer {

	private static Properties properties = null;
	
	private static DataSource dataSource = null;
	
	private static DBCPInitializer instance;
	
	private DBCPInitializer() {
		properties = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/dbcp.properties")) {
			if(in != null) {
				properties.load(new BufferedReader(new InputStreamReader(in)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing resource and an IOException during loading both leave the properties empty, so
		// either case ends here as a RuntimeException and no instance is stored.
		if(properties.size() == 0) {
			throw new RuntimeException("请在 classpath 目录下放置 dbcp.properties 配置文件");
		}
		try {
			// If the pool cannot be created, getInstance fails here with the cause.
			dataSource = BasicDataSourceFactory.createDataSource(properties);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}
	
	public static synchronized DataSourceInitializer getInstance() {
		if(instance == null) instance = new DBCPInitializer();
		return instance;
	}
	
	@Override
	public DataSource getInitializedDataSource() {
		return dataSource;
	}

}
