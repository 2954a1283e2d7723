/*
 * Builds data sources and requests for the tests. dataSource registers the driver class, opens the
 * URL as SA and fills a new person table. request sets the four paging parameters and then the
 * field pairs.
 */
package com.renletro.sqlpage;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 测试用的数据源与请求：person表有id为1到25的25行，id为7的name含逗号和汉字，sex为M（奇数id）或F。
 */
final class TestDb {

	static BasicDataSource hsqldb(String name) throws Exception {
		return dataSource("org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:" + name);
	}

	static BasicDataSource dataSource(String driver, String url) throws Exception {
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName(driver);
		ds.setUrl(url);
		ds.setUsername("SA");
		JdbcTemplate jt = new JdbcTemplate(ds);
		// Creating the table fails if the database already has a person table, so every call needs
		// a database name not used before in the JVM.
		jt.execute("create table person(id int primary key, name varchar(40), sex char(1))");
		for (int i = 1; i <= 25; i++) {
			jt.update("insert into person values(?,?,?)", i, i == 7 ? "张,三" : "name" + i, i % 2 == 1 ? "M" : "F");
		}
		return ds;
	}

	/** 浏览器每次发送的分页参数，后面跟着成对的字段名和值 */
	static MockHttpServletRequest request(int pageSize, int requestPage, int totalRows, String... fields) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("pageSize", String.valueOf(pageSize));
		request.setParameter("requestPage", String.valueOf(requestPage));
		request.setParameter("totalRows", String.valueOf(totalRows));
		// totalPages always starts as "0", and a later field pair named totalPages replaces it,
		// because setParameter overwrites.
		request.setParameter("totalPages", "0");
		// Fields are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			request.setParameter(fields[i], fields[i + 1]);
		}
		return request;
	}
}
