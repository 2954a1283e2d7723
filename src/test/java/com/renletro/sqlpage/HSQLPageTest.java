package com.renletro.sqlpage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HSQLPageTest {

	@Test
	public void pageTwoOfAFilteredOrderedQueryFromTheDriverName() throws Exception {
		Pageable page = SQLPage.newInstance(TestDb.hsqldb("hsqlpage"), "select id, name from person where 1=1", "order by id desc");
		page.registerQueryParams("sex", "sex = ?", String.class);

		assertEquals("@13#3#id,name,#15,name15,;13,name13,;11,name11,;9,name9,;7,%u5F20%2C%u4E09,;#",
				page.generatePageContent(TestDb.request(5, 2, -1, "sex", "M")));
	}
}
