package com.renletro.sqlpage.intf;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p><h2>查询前动作</h2>
 * <p>使用该功能可以在执行<b>Sql语句</b>前执行<b>语句</b>，例如：<p><i>set isolation to dirty read</i>。
 */

public interface BeforeQuery {

	/**
	 * 在分页查询时，执行前查询语句
	 * @param jt 用于执行语句的JdbcTemplate
	 */
	public void doBeforeQuery(JdbcTemplate jt) throws Exception;
}
