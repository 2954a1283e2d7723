/*
 * Counts matching rows without a subquery: it runs the full conditioned query, moves to the last
 * row and returns that row's number as the total.
 */
package com.renletro.sqlpage;

import java.sql.SQLException;

import org.springframework.jdbc.support.rowset.SqlRowSet;

/** 部分分页(短期处理),但不能带子查询 */
public abstract class LimitedNotSubSelectedSQLPage extends LimitedSQLPage {

	@Override
	protected int findResultSetTotalSize(final Condition cond) throws Exception
	{
		SqlRowSet rs = jdbcTemplate.queryForRowSet(mainSql.toLowerCase() + cond.condition, cond.values.toArray());
		if (rs != null) {
			//设置正确的Rows Count
			rs.last();
			return rs.getRow();
		} else {
			throw new SQLException("Given the ResultSet is NULL!");
		}
	}
}
