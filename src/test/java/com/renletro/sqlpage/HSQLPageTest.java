/*
 * Exercises the Pageable calls over HSQLDB with the person rows in descending id order. It covers
 * page text, page size 0, reusing a known total, all content, entity rows with an EntitiesHandler,
 * field maps and parsers, and the bare SQL with its parameters.
 */
package com.renletro.sqlpage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.renletro.sqlpage.intf.EntitiesHandler;
import com.renletro.sqlpage.intf.FieldParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** 在HSQLDB上，调用者从数据源得到分页对象后的各种用法 */
public class HSQLPageTest {

	private static Pageable page;

	@BeforeClass
	public static void createPage() throws Exception {
		page = SQLPage.newInstance(TestDb.hsqldb("hsqlpage"), "select id, name from person where 1=1", "order by id desc");
		page.registerQueryParams("sex", "sex = ?", String.class);
		page.registerQueryParams("maxId", "id <= ?", Long.class);
	}

	@Test
	public void pageTwoOfAFilteredOrderedQueryFromTheDriverName() throws Exception {
		// Sex M matches the 13 odd ids, giving 3 pages at 5 a page. Page 2 skips 25 to 17 and
		// holds 15 to 7. The name of id 7 is written escaped, so its comma cannot split the ','
		// separated fields.
		assertEquals("@13#3#id,name,#15,name15,;13,name13,;11,name11,;9,name9,;7,%u5F20%2C%u4E09,;#",
				page.generatePageContent(TestDb.request(5, 2, -1, "sex", "M")));
	}

	@Test
	public void pageSizeZeroGivesAllRows() throws Exception {
		// Sex F with maxId 6 matches 2, 4 and 6. Page size 0 returns all three on a single page.
		assertEquals("@3#1#id,name,#6,name6,;4,name4,;2,name2,;#",
				page.generatePageContent(TestDb.request(0, 1, -1, "sex", "F", "maxId", "6")));
	}

	@Test
	public void aKnownTotalIsCountedAgainOnlyWhenRecountIsSent() throws Exception {
		String rows = "#id,name,#6,name6,;4,name4,;#";
		// With totalRows 9 sent, nothing is counted, and the header echoes 9 and the request's
		// totalPages 0 although only 3 rows match. Adding recount gives 3 rows over 2 pages.
		assertEquals("@9#0" + rows, page.generatePageContent(TestDb.request(2, 1, 9, "sex", "F", "maxId", "6")));
		assertEquals("@3#2" + rows, page.generatePageContent(TestDb.request(2, 1, 9, "sex", "F", "maxId", "6", "recount", "1")));
	}

	@Test
	public void allContent() throws Exception {
		// All content ignores the page size of 2 and returns all three matching rows, with 0 as
		// the page count.
		assertEquals("@3#0#id,name,#5,name5,;3,name3,;1,name1,;#",
				page.generateAllContent(TestDb.request(2, 1, -1, "sex", "M", "maxId", "5")));
	}

	@Test
	public void entityRowsOnePageAndAllThroughAHandler() throws Exception {
		assertEquals("@13#3#id,name,#15,name15,;13,name13,;11,name11,;9,name9,;7,%u5F20%2C%u4E09,;#",
				page.generatePageContent(TestDb.request(5, 2, -1, "sex", "M"), Person.class, null));
		// The handler receives the mapped entities before they are written, so reversing the list
		// prints the rows in ascending order.
		EntitiesHandler<Person> reverse = new EntitiesHandler<Person>() {
			public List<Person> handle(List<Person> rows) {
				Collections.reverse(rows);
				return rows;
			}
		};
		assertEquals("@3#0#id,name,#1,name1,;3,name3,;5,name5,;#",
				page.generateAllContent(TestDb.request(2, 1, -1, "sex", "M", "maxId", "5"), Person.class, reverse));
	}

	@Test
	public void fieldMapAndFieldParserChangeTheValuesShown() throws Exception {
		Pageable shown = SQLPage.newInstance(TestDb.hsqldb("fieldmap"), "select id, name, sex from person where id <= 2", " ");
		Map<String, String> sexes = new HashMap<String, String>();
		sexes.put("M", "male");
		// The keys "Sex" and "NAME" differ in case from the columns yet still apply. M becomes
		// male, and F, which has no map entry, stays F.
		shown.registerFieldMap("Sex", sexes);
		shown.registerFieldParser("NAME", new FieldParser() {
			public String parseField(String field) {
				return field.toUpperCase();
			}
		});
		assertEquals("@2#1#id,name,sex,#1,NAME1,male,;2,NAME2,F,;#", shown.generateAllContent(TestDb.request(0, 1, -1)));
	}

	@Test
	public void sqlAndParamsWholeAndByPage() throws Exception {
		Object[] whole = page.getSqlAndParams(TestDb.request(5, 2, -1, "sex", "M"));
		assertEquals("select id, name from person where 1=1 and sex = ? order by id desc", whole[0]);
		assertArrayEquals(new Object[] {"M"}, (Object[]) whole[1]);
		Object[] byPage = page.getSqlAndParamsByPage(TestDb.request(5, 2, -1, "sex", "M"));
		// HSQLDB's page form is "limit offset count", so page 2 of size 5 reads as offset 5, count
		// 5. The parameters are the same as for the whole query.
		assertEquals("select limit 5 5 id, name from person where 1=1  and sex = ? order by id desc", byPage[0]);
		assertArrayEquals(new Object[] {"M"}, (Object[]) byPage[1]);
	}
}
