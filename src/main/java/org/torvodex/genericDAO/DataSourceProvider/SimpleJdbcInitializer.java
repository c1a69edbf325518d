package org.torvodex.genericDAO.DataSourceProvider;

import javax.sql.DataSource;

import com.mchange.v2.c3p0.DriverManagerDataSource;

/**
 * Plain JDBC initializer, no pool: each getConnection loads the driver if needed and opens a new
 * connection with url, user and password (c3p0's unpooled DriverManagerDataSource).
 */

public class SimpleJdbcInitializer implements DataSourceInitializer {

	private DriverManagerDataSource dataSource = new DriverManagerDataSource();
	
	public SimpleJdbcInitializer(String user, String password, String url, String driver) {
		dataSource.setUser(user);
		dataSource.setPassword(password);
		dataSource.setJdbcUrl(url);
		dataSource.setDriverClass(driver);
	}
	
	@Override
	public DataSource getInitializedDataSource() {
		// The same unpooled source is returned on every call. It holds no connections, so every
		// connection taken from it must be closed by the caller.
		return dataSource;
	}

}
