/*
 * Counts matching rows by wrapping the conditioned query in select count(*) and aliasing the
 * derived table with getTempTableAlias().
 */
package com.renletro.sqlpage;

/** 部分分页(短期处理),可以带子查询 */
public abstract class LimitedSubSelectedSQLPage extends LimitedSQLPage
{
	@Override
	protected int findResultSetTotalSize(final Condition cond) throws Exception
	{
		return jdbcTemplate.queryForInt("select count(*) from ("
				+  mainSql.toLowerCase() + cond.condition + ") " 
				+ getTempTableAlias(), 
				cond.values.toArray());
	}
}
