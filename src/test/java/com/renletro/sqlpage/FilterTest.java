package com.renletro.sqlpage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** 请求字段过滤主查询 */
public class FilterTest {

	private static Pageable page;

	@BeforeClass
	public static void createPage() throws Exception {
		page = SQLPage.newInstance(TestDb.hsqldb("filter"), "select id, name from person where 1=1", "order by id");
	}

	@Test
	public void inListExpandsFromTheClauseAsRegisteredOnEveryCall() throws Exception {
		page.registerQueryParams("ids", "ID in (?)", String.class);
		String expected = "@3#2#id,name,#3,name3,;5,name5,;#";
		assertEquals(expected, page.generatePageContent(TestDb.request(2, 1, -1, "ids", "3,5,7"), Person.class, null));
		assertEquals(expected, page.generatePageContent(TestDb.request(2, 1, -1, "ids", "3,5,7"), Person.class, null));
		Object[] sqlAndParams = page.getSqlAndParams(TestDb.request(2, 1, -1, "ids", "3,5,7"));
		assertEquals("select id, name from person where 1=1 and ID in (?,?,?) order by id", sqlAndParams[0]);
		assertArrayEquals(new Object[] {3L, 5L, 7L}, (Object[]) sqlAndParams[1]);
	}
}
