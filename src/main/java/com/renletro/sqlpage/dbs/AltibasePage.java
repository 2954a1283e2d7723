/*
 * Builds the Altibase paging SQL by appending a limit clause to the end of the given query;
 * requestPage is not used.
 */
package com.renletro.sqlpage.dbs;

import com.renletro.sqlpage.LimitedSubSelectedSQLPage;

/**
 * <p><h2>Altibase数据库</h2>
 * 实现了Altibase的limit分页功能
 * <p>该类在<b>limitedRowsQueryString</b>函数中的<b>Sql组建</b>流程如下：
 * <ol>
 * <li>SQL的最外面加上 <b>limit startRow, pageSize </b></li>
 * </ol>
 */
public class AltibasePage extends LimitedSubSelectedSQLPage {

	@Override
	protected String limitedRowsQueryString(String query, int pageSize, int requestPage, int startRow) {

		StringBuilder sb = new StringBuilder();

		// For example, startRow 11 and pageSize 10 append " limit 11, 10", with startRow used
		// exactly as passed.
		sb.append(" limit ").append(startRow).append(", ").append(pageSize);

		return new StringBuffer(query.length() + sb.length()).append(query).append(sb).toString();

	}

}
