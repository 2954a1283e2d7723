/*
 * Registers request fields on one page over HSQLDB and checks the SQL and parameters that
 * getSqlAndParams builds from each field alone. A field with a value appends its registered clause
 * after " and ", with the value unescaped, converted or wrapped for LIKE. An in list is expanded
 * into one placeholder per item, and a blank value adds nothing.
 */
package com.renletro.sqlpage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.renletro.sqlpage.intf.SQLParser;

import org.junit.BeforeClass;
import org.junit.Test;

/** 请求字段过滤主查询 */
public class FilterTest {

	private static final String MAIN_SQL = "select id, name from person where 1=1";
	/**
	 * The page is shared by all tests and registered once in createPage, so any test that mutates
	 * it would affect the others.
	 */
	private static Pageable page;

	@BeforeClass
	public static void createPage() throws Exception {
		page = SQLPage.newInstance(TestDb.hsqldb("filter"), MAIN_SQL, "order by id");
		page.registerQueryParams("ids", "ID in (?)", String.class);
		page.registerQueryParams("name", "name = ?", String.class);
		page.registerQueryParams("minId", "id >= ?", Long.class);
		// LIKE_LEFT puts % before the value ("5" becomes "%5") and LIKE_RIGHT puts it after
		// ("name1" becomes "name1%"). With no mode, as for contains, both sides are wrapped ("me2"
		// becomes "%me2%").
		page.registerQueryParams("endsWith", "name like ?", String.class, SQLPage.LIKE_LEFT);
		page.registerQueryParams("startsWith", "name like ?", String.class, SQLPage.LIKE_RIGHT);
		page.registerQueryParams("contains", "name like ?", String.class);
		page.registerQueryParams("names", "name in (?)", String.class);
		// The parser writes the whole clause itself, so "3" becomes "id < 3" and adds no
		// parameter.
		page.registerQueryParams("below", new SQLParser() {
			public String parse(String value) {
				return "id < " + Integer.parseInt(value);
			}
		});
	}

	private static void assertFilter(String condition, Object[] params, String field, String value) {
		Object[] sqlAndParams = page.getSqlAndParams(TestDb.request(4, 1, -1, field, value));
		assertEquals(MAIN_SQL + condition + " order by id", sqlAndParams[0]);
		assertArrayEquals(params, (Object[]) sqlAndParams[1]);
	}

	@Test
	public void eachKindOfFieldAddsItsClauseAndAnEmptyFieldNone() {
		// The escaped value unescapes to 张,三. Its comma stays inside the single value because name
		// = ? is not an in list.
		assertFilter(" and name = ?", new Object[] {"张,三"}, "name", "%u5F20%2C%u4E09");
		assertFilter(" and id >= ?", new Object[] {20L}, "minId", "20");
		assertFilter(" and name like ?", new Object[] {"%5"}, "endsWith", "5");
		assertFilter(" and name like ?", new Object[] {"name1%"}, "startsWith", "name1");
		assertFilter(" and name like ?", new Object[] {"%me2%"}, "contains", "me2");
		// Quoted items keep their commas and turn '' into ', while the unquoted 3 comes back as
		// the Long 3 though the field is registered as String.
		assertFilter(" and name in (?,?,?)", new Object[] {"a,b", "it's", 3L}, "names", "'a,b', 'it''s',3");
		assertFilter(" and id < 3", new Object[0], "below", "3");
		assertFilter("", new Object[0], "name", "  ");
	}

	@Test
	public void inListExpandsFromTheClauseAsRegisteredOnEveryCall() throws Exception {
		// Ids 3, 5 and 7 match three rows, so 2 pages at size 2. The second call, with two ids,
		// gets two placeholders, so the first call's three-item expansion did not stick to the
		// registration.
		assertEquals("@3#2#id,name,#3,name3,;5,name5,;#",
				page.generatePageContent(TestDb.request(2, 1, -1, "ids", "3,5,7"), Person.class, null));
		assertEquals("@2#1#id,name,#5,name5,;9,name9,;#",
				page.generatePageContent(TestDb.request(2, 1, -1, "ids", "5,9"), Person.class, null));
		Object[] sqlAndParams = page.getSqlAndParams(TestDb.request(2, 1, -1, "ids", "3,5,7"));
		assertEquals(MAIN_SQL + " and ID in (?,?,?) order by id", sqlAndParams[0]);
		assertArrayEquals(new Object[] {3L, 5L, 7L}, (Object[]) sqlAndParams[1]);
	}
}
