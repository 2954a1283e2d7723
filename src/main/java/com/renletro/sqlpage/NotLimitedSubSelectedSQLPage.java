/*
 * Counts matching rows with select count(*) over the conditioned query used as a derived table
 * with no alias.
 */
package com.renletro.sqlpage;

public abstract class NotLimitedSubSelectedSQLPage extends NotLimitedSQLPage
{
	@Override
	protected int findResultSetTotalSize(final Condition cond) throws Exception
	{
		return jdbcTemplate.queryForInt("select count(*) from ("
				+  mainSql.toLowerCase() + cond.condition + ")",
				cond.values.toArray());
	}
}
