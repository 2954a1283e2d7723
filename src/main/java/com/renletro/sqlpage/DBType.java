/*
 * Works out which database a DataSource talks to by reading its driver class name through
 * reflection and matching each constant's dbname against it as a substring, in declaration order.
 * For Informix it then runs probe queries against the server to tell which skip syntax the server
 * accepts. Each constant carries the page class used for that kind of database; Unknow carries
 * none.
 */
package com.renletro.sqlpage;

import com.renletro.sqlpage.dbs.AltibasePage;
import com.renletro.sqlpage.dbs.HSQLPage;
import com.renletro.sqlpage.dbs.Informix10Page;
import com.renletro.sqlpage.dbs.Informix11AbovePage;
import com.renletro.sqlpage.dbs.InformixPage;
import com.renletro.sqlpage.dbs.MySQLPage;
import com.renletro.sqlpage.dbs.OraclePage;
import com.renletro.sqlpage.dbs.TimestenPage;

import java.lang.reflect.Method;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/** 定义的数据库类型,以及根据数据源获得该连接池的数据库类型. */
enum DBType
{
	/**
	 * Unknow has no page class and is what callers get when no name matches.
	 */
	Unknow("unknow", null),
	HSQL("hsqldb", HSQLPage.class),
	/**
	 * Any driver name containing "informix" stops at this constant, so the three Informix kinds
	 * are told apart only by the server probes in getDbType(DataSource).
	 */
	Informix("informix", InformixPage.class),
	Informix10("informix10", Informix10Page.class),
	Informix11("informix11", Informix11AbovePage.class),
	MySQL("mysql", MySQLPage.class),
	Oracle("oracle",OraclePage.class),
	TimesTen("timesten",TimestenPage.class),
	Altibase("altibase", AltibasePage.class);
	
	private String dbname;
	
	/** 根据数据库的类型返回各自的SQLPage子类的类型定义 */
	private Class<?> pageClass;
	
	DBType(String dbname, Class<?> pageClass)
	{
		this.dbname = dbname;
		this.pageClass = pageClass;
	}
	
	public String getDbname() {
		return dbname;
	}

	public Class<?> getPageClass() {
		return pageClass;
	}

	/** 根据数据源的信息来获得相对应的数据库的类型 */
	public static DBType getDbType(DataSource ds) throws Exception
	{
		// Only the driver side is lower-cased; the dbname values are already lower case. If no
		// driver getter exists the name is empty, nothing matches and Unknow is returned.
		String driverClassName = getDriverClassName(ds).toLowerCase();
		for (DBType type : values())
		{
			// The first constant in declaration order wins: e.g. "org.hsqldb.jdbcDriver"
			// lower-cases to a string containing "hsqldb" and yields HSQL.
			if(driverClassName.indexOf(type.getDbname()) > -1)
			{
				if (type.equals(Informix) || type.equals(Informix10) || type.equals(Informix11))
				{
					// The subquery skip probe runs first: every server that passes it passes the
					// plain skip probe too.
					if(isInformix11Above(ds))
						return Informix11;
					else if(isInformix10Above(ds))
						return Informix10;
					else 
						return Informix;
				}
				else 
					return type;
			}
		}
		return Unknow;
	}
	
	/** 根据数据库名称来获得相对应的数据库的类型 */
	public static DBType getDbType(String dbname) throws Exception
	{
		// Exact, case-sensitive match on dbname, so "informix10" yields Informix10 without probing
		// the server.
		for (DBType type : values())
		{
			if(type.getDbname().equals(dbname))
				return type;
		}
		return Unknow;
	}

	/**
	 * Any exception, a connection failure included, counts as the syntax not being supported.
	 */
	private static boolean isInformix11Above(DataSource ds) 
	{
		boolean b = true;
		try {
			// The where 1=0 keeps the probe from returning rows; only whether the server accepts
			// the statement matters.
			new JdbcTemplate(ds).queryForList("select 1 from (select skip 0 0 from systables where 1=0)");
		}
		catch (Exception e) {
			b = false;
		}
		return b;	
	}

	private static boolean isInformix10Above(DataSource ds) 
	{
		boolean b = true;
		try {
			new JdbcTemplate(ds).queryForList("select skip 0 0 from systables where 1=0");
		}
		catch (Exception e) {
			b = false;
		}
		return b;	
	}
	
	/**
	 * 获得数据源的Driver ClasssName, 通过常见方法名的查找, 如果都没找到就是遍历所有方法,
	 * 如果没有可以满足条件的方法, 则返回空字符串
	 */
	private static String getDriverClassName(DataSource ds) throws Exception
	{
		// Tries three common getter names in order, then falls back to any public no-argument
		// method returning String whose lower-cased name starts with getdriver and doesn't contain
		// url, so a getDriverUrl-style getter is passed over.
		Class clazz = ds.getClass();
		Method driverMethod = null;
		
		for(String methodName : new String[] {"getDriverClassName", "getDriverClass", "getDriver"})
		{
			try {
				driverMethod = clazz.getMethod(methodName);
			}
			catch (NoSuchMethodException e) {
				// getMethod throws instead of returning null, so the null check after it breaks
				// the loop as soon as one name is found.
				continue;
			}
			if(driverMethod != null) break;
		}
		if(driverMethod == null)
		{
			for(Method method : clazz.getMethods())
			{
				String methodName = method.getName().toLowerCase();
				if(methodName.startsWith("getdriver") &&
						method.getReturnType().equals(String.class) &&
						method.getParameterTypes().length == 0 &&
						methodName.indexOf("url") == -1)
				{
					driverMethod = method;
					break;
				}
			}
		}
		// An empty string here sends getDbType(DataSource) to Unknow.
		return driverMethod == null ? "" : driverMethod.invoke(ds).toString();
	}
}
