/*
 * Runs one descending query through the paging of each supported dialect and checks page 2 at four
 * rows a page. The output is "@totalRows#totalPages#" followed by the column names, then rows
 * ended by ';'. MySQL and Oracle run on HSQLDB syntax modes. Altibase and Informix run on the
 * standin drivers, which turn their SQL into HSQLDB's.
 */
package com.renletro.sqlpage;

import static org.junit.Assert.assertEquals;

import javax.sql.DataSource;

import org.junit.Test;

/** 各数据库的分页：MySQL和Oracle用HSQLDB的语法模式，Altibase和Informix用stubs/中的替身 */
public class DialectPageTest {

	private static final String MAIN_SQL = "select id, name from person where 1=1";
	/**
	 * 25 rows at 4 a page give 7 pages. Page 2 in descending id order skips 25 to 22 and holds 21
	 * to 18.
	 */
	private static final String DESC_PAGE_2 = "@25#7#id,name,#21,name21,;20,name20,;19,name19,;18,name18,;#";

	private static String pageTwo(Pageable page) throws Exception {
		// totalRows is -1, so the total is counted from the database.
		return page.generatePageContent(TestDb.request(4, 2, -1));
	}

	/**
	 * Each version gets its own in-memory database name, because TestDb.dataSource creates the
	 * person table again on every call.
	 */
	private static DataSource informix(int version) throws Exception {
		return TestDb.dataSource("standin.InformixDriver", "jdbc:informix-standin:" + version + ":mem:informix" + version);
	}

	@Test
	public void mysqlPage() throws Exception {
		DataSource ds = TestDb.hsqldb("mysql;sql.syntax_mys=true");
		assertEquals(DESC_PAGE_2, pageTwo(SQLPage.newInstance("mysql", ds, MAIN_SQL, "order by id desc")));
	}

	@Test
	public void oraclePage() throws Exception {
		DataSource ds = TestDb.hsqldb("oracle;sql.syntax_ora=true");
		// Oracle's page also returns rownum_. Rows 21 to 18 are the 5th to 8th rows in descending
		// order, so they carry 5 to 8.
		assertEquals("@25#7#id,name,rownum_,#21,name21,5,;20,name20,6,;19,name19,7,;18,name18,8,;#",
				pageTwo(SQLPage.newInstance("oracle", ds, MAIN_SQL, "order by id desc")));
	}

	@Test
	public void altibasePageFromTheDriverName() throws Exception {
		// No type name is passed here, so the type comes from the driver class name alone.
		DataSource ds = TestDb.dataSource("standin.AltibaseDriver", "jdbc:altibase-standin:mem:altibase");
		assertEquals(DESC_PAGE_2, pageTwo(SQLPage.newInstance(ds, MAIN_SQL, "order by id desc")));
	}

	@Test
	public void informixPage() throws Exception {
		assertEquals(DESC_PAGE_2, pageTwo(SQLPage.newInstance("informix", informix(9), MAIN_SQL, "order by id desc")));
	}

	@Test
	public void informixEntityPageIsTheRequestedPage() throws Exception {
		// Version 8 refuses any SKIP, yet the "informix" type still pages correctly.
		Pageable page = SQLPage.newInstance("informix", informix(8), MAIN_SQL, "order by id desc");
		// totalRows 25 is sent, and a second totalPages pair replaces the default "0" with "4".
		// The header therefore echoes @25#4 rather than counting 7 pages, while the rows are still
		// page 2.
		assertEquals("@25#4#id,name,#21,name21,;20,name20,;19,name19,;18,name18,;#",
				page.generatePageContent(TestDb.request(4, 2, 25, "totalPages", "4"), Person.class, null));
	}

	@Test
	public void informix10Page() throws Exception {
		assertEquals(DESC_PAGE_2, pageTwo(SQLPage.newInstance("informix10", informix(10), MAIN_SQL, "order by id desc")));
	}

	@Test
	public void informix11AbovePage() throws Exception {
		assertEquals(DESC_PAGE_2, pageTwo(SQLPage.newInstance("informix11", informix(11), MAIN_SQL, "order by id desc")));
	}
}
