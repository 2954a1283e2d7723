/*
 * Holds one registered query parameter: either a custom SQLParser, or a query string with its
 * parameter class and like direction. Either form is matched against the value read from the
 * request under paramName.
 */
package com.renletro.sqlpage;

import com.renletro.sqlpage.intf.SQLParser;
import com.renletro.sqlpage.utils.ListString;

final class QueryParam
{
	/** 根据request来的paramName查找得来的paramValue(默认为:null) */
	public String paramValue;

	/** request里的paramName */
	public String paramName;

	/** 得出的query String， 用来和paramvalue进行匹配，后台程序可以通过此查找到相应的字段和值 */
	public String queryString;

	/** queryString定义的like方式 */
	public int likeDire;

	/** queryString定义的类型,用来和paramvalue来进行匹配 */
	public Class paramClass;

	/** 是否处理某些需要特殊处理的参数 */
	public SQLParser parser;

	/**
	 * Parser-only registration: queryString and paramClass stay null and likeDire stays 0.
	 */
	public QueryParam(String paramName, SQLParser parser){
		this.paramName = paramName;
		this.parser = parser;
	}

	public QueryParam(String paramName, String queryString, Class paramClass, int likeDire){
		this.paramName = paramName;
		this.queryString = queryString;
		this.paramClass = paramClass;
		this.likeDire = likeDire;
	}

	@Override
	public String toString(){
		// Builds a multi-line dump that indents each field one level and shows paramValue only
		// once it is set.
		ListString result = new ListString();
		result.setEndsWarp("\n");
		result.append("QueryParam(");
		result.append(1, "ParamName   => "+paramName);
		result.append(1, "ParamClass  => "+(paramClass == null ? null : paramClass.getSimpleName()));
		if(paramValue != null)
			result.append(1, "paramValue  => "+paramValue);
		result.append(1, "QueryString => "+queryString);
		result.append(1, "LikeDire => "+likeDire);
		result.append(")");
		return result.toString();
	}
}
