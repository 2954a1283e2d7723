package com.renletro.sqlpage.intf;

import java.util.LinkedHashMap;

import org.springframework.jdbc.core.RowMapper;

/**
 * <p><h2>行实体映射接口</h2>
 * <p>既可将结果集行映射为实体，也可将实体转换回行
 */
public interface RowEntityMapper extends RowMapper {

	/**
	 * @return 列名到值的有序映射
	 */
	public LinkedHashMap<String,String> entityToRow();
}
