package com.renletro.sqlpage.intf;

/**
 * <p><h2>SQL语句结构解析接口</h2>
 * <p>用于对即将提交给查询的<b>sql</b>进行处理
 */
public interface SQLParser {
	
		/**
		 * <p>用于对即将提交给查询的<b>sql</b>进行处理
		 * @param originSql 原始SQL
		 * @return 处理后的SQL
		 */
		public String parse(String originSql);
}
