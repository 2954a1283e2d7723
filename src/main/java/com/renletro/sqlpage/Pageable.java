/*
 * Declares how a page is generated: content for one page or for all rows, either as maps or as
 * RowEntityMapper entities passed to an EntitiesHandler, plus access to the built SQL and its
 * values. The register methods set up, before generation, how request parameters become
 * where-clause conditions and how fields are translated or specially parsed.
 */
package com.renletro.sqlpage;

import com.renletro.sqlpage.intf.EntitiesHandler;
import com.renletro.sqlpage.intf.FieldParser;
import com.renletro.sqlpage.intf.RowEntityMapper;
import com.renletro.sqlpage.intf.SQLParser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface Pageable
{
	String generatePageContent(HttpServletRequest request) throws Exception;

	String generateAllContent(HttpServletRequest request) throws Exception;

	<T extends RowEntityMapper> String generatePageContent(HttpServletRequest request, Class<T> clazz, EntitiesHandler<T> handler) throws Exception;

	<T extends RowEntityMapper> String generateAllContent(HttpServletRequest request, Class<T> clazz, EntitiesHandler<T> handler) throws Exception;
	
	/** **根据HttpServletRequest得到当前此分页所对应的SQL语句以及所有依附参数 */
	Object[] getSqlAndParams(HttpServletRequest request);

	/** **根据HttpServletRequest得到当前此分页所对应的 **分页SQL语句**以及所有依附参数 */
	Object[] getSqlAndParamsByPage(HttpServletRequest request);
	
	/** 注册字段(或表达式)的Map<别名,名称> */
	void registerFieldMap(String fieldname, Map<String, String> dictItems);

	/** 注册参数对应的Parser进行查询处理 */
	void registerQueryParams(String queryParamName, SQLParser parser);

	/** 注册参数对应的SQL查询路径(就是在哪张表什么字段,操作符是什么) */
	void registerQueryParams(String queryParamName, String queryString, Class paramClass);
	
	/** 注册参数对应的SQL查询路径(就是在哪张表什么字段,操作符是什么), 以及like方式likeDire */
	void registerQueryParams(String queryParamName, String queryString, Class paramClass, int likeDire);

	/** 注册一些需要作特殊处理的参数 */
	void registerFieldParser(String fieldname, FieldParser parser);
}
