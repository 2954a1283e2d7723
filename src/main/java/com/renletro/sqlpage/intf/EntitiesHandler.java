package com.renletro.sqlpage.intf;

import java.util.List;

/**
 * <p><h2>数据操作及规范接口</h2>
 * <p> 一个用于处理数据结果集中的记录的操作处理类
 */
public interface EntitiesHandler<T extends RowEntityMapper> {
	
	/**
	 * @param querySet 由 <b>RowMapper.mapRow()</b> 提供的对象集合 
	 * @return 处理后的对象集合
	 */
	public List<T> handle(List<T> querySet) throws Exception;
}
