/*
 * Reports -1 as its count; the in-memory paging base reads the total from the fetched rows
 * instead.
 */
package com.renletro.sqlpage;

/** 不分分页(短期处理),但不能带子查询 */
public abstract class NotLimitedNotSubSelectedSQLPage extends NotLimitedSQLPage
{
	@Override
	protected int findResultSetTotalSize(final Condition cond) throws Exception {
		return -1;
	}
}
