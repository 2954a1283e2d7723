package com.renletro.sqlpage.intf;

/**
 * <p><h2>使用字段解释规则</h2>
 * 用来将字段名称转换为数据库所使用的字段名称
 */
public interface FieldParser {
	/**
	 * 
	 * @param field 目标字段名称 或 字段名称别名
	 * @return 返回是到底层数据库所使用的字段名称
	 */
	public String parseField(String field);	 

}
