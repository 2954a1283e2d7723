/*
 * Fills an in-memory staff table, filters names by a prefix three rows at a time, and prints pages
 * 1 and 2. The totals from page 1's text are carried into page 2's request, so the second page is
 * not counted again.
 */
package com.renletro.sqlpage.example;

import com.renletro.sqlpage.Encode;
import com.renletro.sqlpage.Pageable;
import com.renletro.sqlpage.SQLPage;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * README中的示例：在内存HSQLDB上按姓名筛选员工，打印第1页和第2页。
 */
public class Example {

	public static void main(String[] args) throws Exception {
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setDriverClassName("org.hsqldb.jdbc.JDBCDriver");
		dataSource.setUrl("jdbc:hsqldb:mem:example");
		dataSource.setUsername("SA");
		JdbcTemplate jt = new JdbcTemplate(dataSource);
		jt.execute("create table staff(id int primary key, name varchar(40), dept char(1))");
		// Seven names start with 张, at ids 1, 3, 5, 7, 8, 10 and 11. That gives 3 pages, with 1,
		// 3, 5 on page 1 and 7, 8, 10 on page 2.
		String[] names = {"张伟, Jr.", "李娜", "张敏", "王芳", "张静", "刘洋", "张丽", "张强", "陈杰", "张磊", "张军", "赵勇"};
		for (int i = 0; i < names.length; i++) {
			jt.update("insert into staff values(?,?,?)", i + 1, names[i], i % 2 == 0 ? "D" : "S");
		}

		// 数据库类型由数据源的驱动类名得出
		Pageable pager = SQLPage.newInstance(dataSource, "select id, name, dept from staff where 1=1", "order by id");
		// LIKE_RIGHT turns the unescaped 张 into "张%", a prefix match.
		pager.registerQueryParams("name", "name like ?", String.class, SQLPage.LIKE_RIGHT);
		Map<String, String> depts = new HashMap<String, String>();
		depts.put("D", "Development");
		depts.put("S", "Sales");
		// The dept codes D and S are shown as Development and Sales in the output.
		pager.registerFieldMap("dept", depts);

		// -1 and 0 tell the first request that neither total is known yet.
		String totalRows = "-1";
		String totalPages = "0";
		for (int page = 1; page <= 2; page++) {
			// 浏览器发送的参数，姓名已经过escape()
			MockHttpServletRequest request = new MockHttpServletRequest();
			request.setParameter("pageSize", "3");
			request.setParameter("requestPage", String.valueOf(page));
			request.setParameter("totalRows", totalRows);
			request.setParameter("totalPages", totalPages);
			request.setParameter("name", Encode.escape("张"));
			String text = pager.generatePageContent(request);
			System.out.println("page " + page + ": " + text);
			// 浏览器记下总行数和总页数，下一页不再计数
			String[] head = text.substring(1).split("#");
			totalRows = head[0];
			totalPages = head[1];
		}
	}
}
