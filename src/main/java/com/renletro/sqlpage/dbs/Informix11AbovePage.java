/*
 * Pages Informix 11 and later queries by inserting skip and first after the first select keyword.
 * It also sets dirty-read isolation on the session before the query.
 */
package com.renletro.sqlpage.dbs;

import com.renletro.sqlpage.LimitedSubSelectedSQLPage;
import com.renletro.sqlpage.intf.BeforeQuery;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p><h2>Informix11及之上版本数据库</h2>
 * <p>该类在<b>limitedRowsQueryString</b>函数中的<b>Sql组建</b>流程如下：
 * <ol>
 * <li>Sql = select skip {startRow - 1} first {pageSize} ...</li>
 * </ol>
 * <p>查询前设置脏读隔离级别。</p>
 */
public class Informix11AbovePage extends LimitedSubSelectedSQLPage implements BeforeQuery {

	@Override
	protected String limitedRowsQueryString(String query, int pageSize, int requestPage, int startRow) {
		// The select search ignores case, and adding 6 lands just past the keyword; startRow 1 and
		// pageSize 15 give "select skip 0 first 15 ...".
		return new StringBuffer(query.length() + 8).append(query)
				.insert(query.toLowerCase().indexOf("select") + 6, new StringBuilder(" skip ").append(startRow - 1).append(" first ")
						.append(pageSize).toString()).toString();
	}

	@Override
	public void doBeforeQuery(JdbcTemplate jt) throws Exception {
		// The statement goes through the caller's JdbcTemplate, and exceptions propagate.
		jt.execute("set isolation to dirty read");
	}

}
