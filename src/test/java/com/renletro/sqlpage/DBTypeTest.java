/*
 * Checks how a database type is picked. Known JDBC driver class names map to their DBType, and an
 * unsupported driver or type name is refused with one message. Three Informix versions come from
 * one driver class, which differ only in the version written into the URL.
 */
package com.renletro.sqlpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Test;

/** 数据库类型的判断 */
public class DBTypeTest {

	/**
	 * Only the driver class name is set on this data source, with no URL and no person table.
	 */
	private static DBType fromDriver(String driverClassName) throws Exception {
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName(driverClassName);
		return DBType.getDbType(ds);
	}

	@Test
	public void typeFromTheDriverClassName() throws Exception {
		assertEquals(DBType.HSQL, fromDriver("org.hsqldb.jdbc.JDBCDriver"));
		assertEquals(DBType.MySQL, fromDriver("com.mysql.jdbc.Driver"));
		assertEquals(DBType.Oracle, fromDriver("oracle.jdbc.OracleDriver"));
		assertEquals(DBType.TimesTen, fromDriver("com.timesten.jdbc.TimesTenDriver"));
		assertEquals(DBType.Altibase, fromDriver("Altibase.jdbc.driver.AltibaseDriver"));
	}

	@Test
	public void unknownDriverOrTypeNameIsRefused() {
		final BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName("org.postgresql.Driver");
		// The PostgreSQL driver matches no type, so newInstance throws. The same message comes
		// back when the type is named as "postgresql" instead of being read from the driver.
		assertEquals("Unsupported type of database!", assertThrows(Exception.class, () -> SQLPage.newInstance(ds, "select 1")).getMessage());
		assertEquals("Unsupported type of database!",
				assertThrows(Exception.class, () -> SQLPage.newInstance("postgresql", ds, "select 1", " ")).getMessage());
	}

	@Test
	public void informixVersionsAreFoundByProbing() throws Exception {
		// All three data sources use the same driver class and differ only in the URL's version,
		// 9, 10 or 11. standin.InformixDriver refuses SKIP by that version, and that tells DBType,
		// Informix10 and Informix11 apart.
		assertEquals(DBType.Informix, DBType.getDbType(TestDb.dataSource("standin.InformixDriver", "jdbc:informix-standin:9:mem:probe9")));
		assertEquals(DBType.Informix10, DBType.getDbType(TestDb.dataSource("standin.InformixDriver", "jdbc:informix-standin:10:mem:probe10")));
		assertEquals(DBType.Informix11, DBType.getDbType(TestDb.dataSource("standin.InformixDriver", "jdbc:informix-standin:11:mem:probe11")));
	}
}
