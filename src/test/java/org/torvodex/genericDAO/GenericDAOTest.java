/*
 * Integration tests that run the DAOs against a local MariaDB test schema through three kinds of
 * source: the shared DBCP pool, a named c3p0 configuration and unpooled driver-manager
 * connections. Before each test the dao_item table is dropped and recreated, so no test sees rows
 * left by another. Bean reads go through GenericPooledDAO and scalar reads through
 * GenericValuePooledDAO. Both use the same DBCP initializer, so a connection borrowed through one
 * DAO can be handed to the other inside one transaction.
 */
package org.torvodex.genericDAO;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ColumnListHandler;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.torvodex.genericDAO.DataSourceProvider.C3P0Initializer;
import org.torvodex.genericDAO.DataSourceProvider.DBCPInitializer;
import org.torvodex.genericDAO.DataSourceProvider.DataSourceInitializer;

class GenericDAOTest {

	static final String URL = "jdbc:mariadb://localhost:3306/test?useBulkStmts=false";
	/**
	 * One initializer serves every DAO in the class; a later test casts its data source to
	 * BasicDataSource to inspect the pool.
	 */
	static final DataSourceInitializer DBCP = DBCPInitializer.getInstance();

	/**
	 * Bean with a public no-argument constructor and getter/setter pairs, so the bean handlers can
	 * fill id and name from the columns of the same names.
	 */
	public static class Item {
		private Integer id;
		private String name;
		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * The type argument reaching ExtensibleGenericPooledDAO is the variable T, not a class, so no
	 * entity type can be read from the superclass; the last test expects construction to throw.
	 */
	static class Unbound<T> extends ExtensibleGenericPooledDAO<T> {
		Unbound() { super(DBCP); }
	}

	/**
	 * JUnit creates a new test instance per test method, so these DAOs are rebuilt each time,
	 * while the pool behind them stays shared.
	 */
	GenericPooledDAO<Item> items = new GenericPooledDAO<>(DBCP, Item.class);
	GenericValuePooledDAO values = new GenericValuePooledDAO(DBCP);

	@BeforeEach
	void createTable() throws Exception {
		items.update("DROP TABLE IF EXISTS dao_item");
		items.update("CREATE TABLE dao_item (id INT PRIMARY KEY, name VARCHAR(20))");
	}

	@Test
	void simpleJdbcOpensANewConnectionEachTime() throws Exception {
		GenericValuePooledDAO plain = new GenericValuePooledDAO("root", "", URL, "org.mariadb.jdbc.Driver");
		// Two queries on the unpooled source each open their own connection, so the server ids
		// differ; the Object cast selects the Object overload of the assertion.
		assertNotEquals((Object) plain.getSingleValue("SELECT CONNECTION_ID()"), plain.getSingleValue("SELECT CONNECTION_ID()"));
		GenericPooledDAO<Item> plainItems = new GenericPooledDAO<>("root", "", URL, "org.mariadb.jdbc.Driver", Item.class);
		plainItems.update("INSERT INTO dao_item VALUES (1, 'a')");
		assertEquals("a", plainItems.getEntity("SELECT * FROM dao_item").getName());
	}

	@Test
	void dbcpPoolReusesTheReleasedConnection() throws Exception {
		// The pool takes back the first connection before the second query borrows one, so both
		// queries run on the same server connection and report the same id.
		assertEquals((Object) values.getSingleValue("SELECT CONNECTION_ID()"), values.getSingleValue("SELECT CONNECTION_ID()"));
	}

	@Test
	void c3p0PoolFromANamedConfiguration() throws Exception {
		GenericValuePooledDAO c3p0 = new GenericValuePooledDAO(C3P0Initializer.getInstance("test"));
		items.update("INSERT INTO dao_item VALUES (1, 'a')");
		// The row is written through the DBCP pool but read through a c3p0 connection, so the
		// insert must be committed by the time update returns.
		assertEquals("a", c3p0.getSingleValue("SELECT name FROM dao_item WHERE id = ?", new Object[] {1}));
	}

	@Test
	void updateAndBatchOnBorrowedOrCallersConnection() throws Exception {
		items.batchPreparedSQL("INSERT INTO dao_item VALUES (?, ?)", new Object[] {1, "a"}, new Object[] {2, "b"});
		items.update("UPDATE dao_item SET name = ? WHERE id = ?", "c", 2);
		// No active connections means that batch and update without a connection argument returned
		// what they borrowed.
		assertEquals(0, ((BasicDataSource) DBCP.getInitializedDataSource()).getNumActive());
		// With the caller's connection and autocommit off, both DAOs join one transaction: the
		// count sees the uncommitted insert of row 3, and the rollback restores rows a and c, as
		// the final check shows.
		try (Connection conn = items.getConnection()) {
			conn.setAutoCommit(false);
			items.update(conn, "DELETE FROM dao_item");
			items.batchPreparedSQL(conn, "INSERT INTO dao_item VALUES (?, ?)", new Object[] {3, "d"});
			assertEquals(1L, (Object) values.getSingleValue(conn, "SELECT COUNT(*) FROM dao_item"));
			conn.rollback();
		}
		assertEquals("a,c", values.getSingleValue("SELECT GROUP_CONCAT(name ORDER BY id) FROM dao_item"));
	}

	@Test
	void entitiesAsBeansOrThroughHandlers() throws Exception {
		// On an empty table, the single-entity read yields null and the list read an empty list.
		assertNull(items.getEntity("SELECT * FROM dao_item"));
		assertTrue(items.getEntityList("SELECT * FROM dao_item").isEmpty());
		items.update("INSERT INTO dao_item VALUES (1, 'a'), (2, 'b')");
		assertEquals("a", items.getEntity("SELECT * FROM dao_item ORDER BY id").getName());
		List<Item> all = items.getEntityList("SELECT * FROM dao_item WHERE id > ? ORDER BY id", 0);
		assertEquals(2, all.size());
		assertEquals("b", all.get(1).getName());
		// The handler variants take an explicit dbutils handler followed by the query parameters.
		assertEquals(2, items.getHandledEntity("SELECT * FROM dao_item WHERE name = ?", new BeanHandler<>(Item.class), "b").getId());
		assertEquals(1, items.getHandledEntityList("SELECT * FROM dao_item WHERE id < ?", new BeanListHandler<>(Item.class), 2).size());
	}

	@Test
	void singleValues() throws Exception {
		items.update("INSERT INTO dao_item VALUES (1, 'a'), (2, 'b')");
		// MariaDB returns COUNT(*) as a Long, hence 2L.
		assertEquals(2L, (Object) values.getSingleValue("SELECT COUNT(*) FROM dao_item"));
		// An int selects the column by 1-based position (2 is name) and a String selects it by
		// label; both read the first row.
		assertEquals("b", values.getSingleValue(2, "SELECT id, name FROM dao_item WHERE id = ?", 2));
		assertEquals("a", values.getSingleValue("name", "SELECT id, name FROM dao_item WHERE id = ?", 1));
		// Parameters may also come as one Object[] instead of varargs.
		assertEquals(1, (Object) values.getSingleValue("SELECT id FROM dao_item WHERE name = ?", new Object[] {"a"}));
		// With ColumnListHandler, the whole first column comes back as a list, not a single value.
		assertEquals(Arrays.asList("a", "b"), values.getHandledSingleValue("SELECT name FROM dao_item ORDER BY id", new ColumnListHandler<String>()));
	}

	@Test
	void extensibleDaoTakesTheTypeFromItsSubclass() throws Exception {
		items.update("INSERT INTO dao_item VALUES (1, 'a')");
		// The anonymous subclass binds Item as a concrete type argument, so the DAO learns its
		// entity type without a Class parameter.
		assertEquals("a", new ExtensibleGenericPooledDAO<Item>(DBCP) {}.getEntity("SELECT * FROM dao_item").getName());
		assertThrows(RuntimeException.class, () -> new Unbound<Item>());
	}
}
