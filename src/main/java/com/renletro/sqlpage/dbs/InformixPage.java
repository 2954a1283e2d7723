/*
 * Adds no paging clause to the SQL; its own behaviour is only to switch the session to dirty-read
 * isolation before querying.
 */
package com.renletro.sqlpage.dbs;

import com.renletro.sqlpage.NotLimitedNotSubSelectedSQLPage;
import com.renletro.sqlpage.intf.BeforeQuery;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p><h2>Informix数据库</h2>
 * <p>该类不在SQL中组建分页语句，查询前设置脏读隔离级别。
 */
public class InformixPage extends NotLimitedNotSubSelectedSQLPage implements BeforeQuery {

	@Override
	public void doBeforeQuery(JdbcTemplate jt) throws Exception {
		jt.execute("set isolation to dirty read");
	}

}
