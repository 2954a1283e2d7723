/*
 * Builds MySQL paging SQL by appending a limit clause to the end of the query; requestPage is not
 * used.
 */
package com.renletro.sqlpage.dbs;

import com.renletro.sqlpage.LimitedSubSelectedSQLPage;

/**
 * <p><h2>MySQL数据库</h2>
 * 实现了MySQL的limit分页功能
 * <p>该类在<b>limitedRowsQueryString</b>函数中的<b>Sql组建</b>流程如下：
 * <ol>
 * <li>Sql = {sql} limit {startRow - 1}, {pageSize}</li>
 * </ol>
 */
public class MySQLPage extends LimitedSubSelectedSQLPage {

	@Override
	protected String limitedRowsQueryString(String query, int pageSize, int requestPage, int startRow) {

		StringBuilder sb = new StringBuilder();

		// startRow 21 and pageSize 10 append " limit 20, 10", a zero-based offset of 20 followed
		// by the row count.
		sb.append(" limit ").append(startRow - 1).append(", ").append(pageSize);

		return new StringBuffer(query.length() + sb.length()).append(query).append(sb).toString();
	}

}
