/*
 * Builds HSQL paging SQL by inserting a row-limiting clause right after the first select keyword
 * of the query. It uses top when startRow is 1 and limit with an offset otherwise.
 */
package com.renletro.sqlpage.dbs;

import com.renletro.sqlpage.LimitedSubSelectedSQLPage;

/**
 * <p><h2>HSQL数据库</h2>
 * 实现了HSQL内存数据库的limit分页功能
 * <p>该类在<b>limitedRowsQueryString</b>函数中的<b>Sql组建</b>流程如下：
 * <ol>
 * <li>startRow为1时：Sql = select top pageSize ...</li>
 * <li>否则：Sql = select limit (startRow - 1) pageSize ...</li>
 * </ol>
 */
public class HSQLPage extends LimitedSubSelectedSQLPage {

	@Override
	protected String limitedRowsQueryString(String query, int pageSize, int requestPage, int startRow) {

		String topString;

		// The first row needs no offset, so top is enough; pageSize 20 gives "select top 20 ...".
		if (startRow == 1) {
			topString = new StringBuilder(" top ").append(pageSize).toString();
		}
		else {
			// startRow 21 and pageSize 20 give " limit 20 20", which skips the first 20 rows.
			topString = new StringBuilder(" limit ").append(startRow - 1).append(" ").append(pageSize).toString();
		}

		// 紧跟在第一个select关键字之后插入
		int selectOffset = query.toLowerCase().indexOf("select") + 6;

		StringBuffer limitedRowsSql = new StringBuffer(query.length() + topString.length());

		return limitedRowsSql.append(query).insert(selectOffset, topString).toString();
	}

}
