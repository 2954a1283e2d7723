package com.renletro.sqlpage.dbs;

import com.renletro.sqlpage.LimitedSubSelectedSQLPage;

/**
 * <p><h2>Oracle数据库</h2>
 * 实现了Oracle的rownum分页功能
 * <p>该类在<b>limitedRowsQueryString</b>函数中的<b>Sql组建</b>流程如下：
 * <ol>
 * <li>start = (requestPage - 1) * pageSize</li>
 * <li>Sql = select * from ( select {alias}.*, rownum rownum_ from ( {sql} ) {alias}</li>
 * <li>where rownum &lt;= {start + pageSize}) where rownum_ &gt; {start}</li>
 * </ol>
 */
public class OraclePage extends LimitedSubSelectedSQLPage {

	@Override
	protected String limitedRowsQueryString(String query, int pageSize, int requestPage, int startRow) {

		// The offset comes from requestPage, not startRow. For example, page 3 with pageSize 10
		// gives start 20 and maxRows 30, which keeps rows 21 to 30.
		int start = (requestPage - 1) * pageSize;
		int maxRows = start + pageSize;

		String tableAlias = getTempTableAlias();

		// The outer filter uses the alias rownum_, because "rownum > n" alone never matches. The
		// inner query caps rows with rownum.
		return new StringBuilder(
				"select * from ( select ").append(tableAlias).append(".*, rownum rownum_ from ( ").append(query)
				.append(" ) ").append(tableAlias).append(" where rownum <= ").append(maxRows).append(") where rownum_ > ")
				.append(start).toString();
	}

}
