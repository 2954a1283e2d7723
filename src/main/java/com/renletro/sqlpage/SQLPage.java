/*
 * Builds paged or full query results from a base SQL statement plus filter clauses driven by HTTP
 * request parameters, and serializes them as one delimited string. A factory picks a
 * database-specific subclass from the data source or a type name and gives it a JdbcTemplate, the
 * main SQL and the ORDER BY text. Callers register query parameters and field dictionaries or
 * parsers on the instance before generating content. Per request, handleQueryParams builds a
 * Condition, loadRows runs the SQL and fills the column list and mapped rows, and PageResultSet
 * writes totals, lower-cased column names and translated, escaped values.
 */
package com.renletro.sqlpage;

import com.renletro.sqlpage.intf.BeforeQuery;
import com.renletro.sqlpage.intf.ColumnStringRowMapper;
import com.renletro.sqlpage.intf.EntitiesHandler;
import com.renletro.sqlpage.intf.FieldParser;
import com.renletro.sqlpage.intf.RowEntityMapper;
import com.renletro.sqlpage.intf.SQLParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public abstract class SQLPage implements Pageable{

	protected static final Log logger = LogFactory.getLog(SQLPage.class);
	
	/**
	 * With LIKE_LEFT the wildcard goes before the value ("%abc"), with LIKE_RIGHT after it
	 * ("abc%"); any other direction gives "%abc%".
	 */
	public static final int LIKE_LEFT = 1;
	public static final int LIKE_RIGHT = 2;
	

	protected static final String TEMP_TABLE_PREV = "temp_sqlpage_db_table";
	/**
	 * Keyed by lower-cased field name; each value is either a String-to-String dictionary or a
	 * FieldParser, consulted by parseValue when values are written out.
	 */
	protected Map<String, Object> maps = new HashMap<String, Object>();
	/**
	 * Maps a request parameter name to its clauses; registering the same name again appends, so
	 * one request value can fill several clauses.
	 */
	protected Map<String, List<QueryParam>> queryParams = new HashMap<String, List<QueryParam>>();
	protected String mainSql;
	protected String mainOrderBy;
	protected JdbcTemplate jdbcTemplate;
	/**
	 * @param mainSql	查询主要区域的SQL语句
	 * @throws Exception	如果不支持相应类型的数据库，抛Exception异常
	 */
	public static Pageable newInstance(DataSource ds , String mainSql) throws Exception{
		// A single space stands in for the ORDER BY text, so getSqlAndParams still appends a
		// harmless tail.
		return newInstance(ds,mainSql," ");
	}

	/**
	 * @param mainSql	查询主要区域的SQL语句
	 * @throws Exception	如果不支持相应类型的数据库，抛Exception异常
	 */
	public static Pageable newInstance(DataSource ds , String mainSql,String mainOrderBy) throws Exception{
		DBType type = DBType.getDbType(ds);
		return newInstance(type,ds,mainSql,mainOrderBy);
	}
	
	/**
	 * @param dbtype	数据库类型
	 * @param mainSql	查询主要区域的SQL语句
	 * @throws Exception	如果不支持相应类型的数据库，抛Exception异常
	 */	
	public static Pageable newInstance(String dbtype, DataSource ds, String mainSql,String mainOrderBy)throws Exception{
		DBType type = DBType.getDbType(dbtype);
		return newInstance(type,ds,mainSql,mainOrderBy);
	}
	
	/**
	 * @param type			数据库类型
	 * @param mainSql	查询主要区域的SQL语句
	 * @throws Exception	如果不支持相应类型的数据库，抛Exception异常
	 */
	private static Pageable newInstance(DBType type , DataSource ds , String mainSql,String mainOrderBy)throws Exception{
		logger.debug("********* SQLPAGE DBTYPE : " + type.getDbname().toUpperCase() + " **************");
		// The page class is created reflectively, so it needs a public no-argument constructor;
		// its fields are then set directly.
		if(!type.equals(DBType.Unknow)){
			SQLPage page = (SQLPage)type.getPageClass().newInstance();
			page.jdbcTemplate = new JdbcTemplate(ds);
			page.mainSql = mainSql;
			page.mainOrderBy = mainOrderBy;
			return page;
		}else{
			throw new Exception("Unsupported type of database!");
		}
	}
	
	/**
	 * Holds one query result; when isAll is set, toString replaces totalRows with the number of
	 * rows actually loaded.
	 */
	final class PageResultSet<T>{
		private SQLPageInfo pi;
		private List<String> columns;
		private List<T> rows;
		private Class<T> entityClass;
		private boolean isAll;
		public PageResultSet(SQLPageInfo pi,List<String> columns, List<T> rows ,Class<T> entityClass ,boolean isAll){
			this.pi = pi;
			this.columns = columns;
			this.rows = rows;
			this.entityClass = entityClass;
			this.isAll = isAll;
		}
		
		// 格式：@总行数#总页数#字段,...#值,...;值,...;#
		@Override
		public String toString() {
			if(isAll){
				pi.totalRows = rows.size();
			}
			// Example: 25 rows over 3 pages with columns ID and NAME gives
			// "@25#3#id,name,#v1,v2,;#", where every column, value and row carries a trailing
			// separator.
			StringBuffer sb = new StringBuffer("@"+pi.totalRows+"#"+pi.totalPages+"#");
			try{
				for(String fieldname : columns){
					sb.append(fieldname.toLowerCase()+",");
				}
				sb.append("#");
				if(rows!=null){
					// A null entityClass means rows are maps from ColumnStringRowMapper; otherwise
					// a throwaway instance tests for RowEntityMapper, and if it fails no rows are
					// written.
					if(entityClass==null){
						@SuppressWarnings("unchecked")
						List<Map<String,String>> myrows = (List<Map<String,String>>)rows;
						for(Map<String,String> rec:myrows){
							Set<Entry<String, String>> entrys = rec.entrySet();
							for(Entry<String,String> entry:entrys){
								sb.append(Encode.escape(parseValue(entry.getKey(),entry.getValue())) + ",");							
							}
							sb.append(";");
						}
					}else{
						T t = entityClass.newInstance();
						if(t instanceof RowEntityMapper){
							@SuppressWarnings("unchecked")
							List<RowEntityMapper> myrows = (List<RowEntityMapper>)rows;
							for(RowEntityMapper rowEntityMapper:myrows){
								Set<Entry<String, String>> entrys = rowEntityMapper.entityToRow().entrySet();
								for(Entry<String,String> entry:entrys){
									sb.append(Encode.escape(parseValue(entry.getKey(),entry.getValue())) + ",");
								}
								sb.append(";");
							}							
						}
					}
				}
				sb.append("#");
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			return sb.toString();
		}
		
		@Override
		protected void finalize() throws Throwable {
			columns.clear();
			rows.clear();
		}
	}

	protected abstract<T extends RowEntityMapper> PageResultSet<T> findPageResultSet(SQLPageInfo pageInfo,Condition cond)throws Exception;
	/**
	 * Returns the row count for the condition; a negative result leaves the totals untouched
	 * because recount ignores values below zero.
	 */
	protected abstract int findResultSetTotalSize(Condition cond)throws Exception;
	/**
	 * 查询当前页的数据内容，返回分页格式的字符串；pageSize不大于0时查询全部数据。
	 */
	public String generatePageContent(HttpServletRequest request)throws Exception{
		try{
			SQLPageInfo pageInfo = new SQLPageInfo(request);
			// A pageSize of zero or less switches to the unpaged path, which re-reads the request
			// itself.
			if(pageInfo.pageSize<=0){
				return generateAllContent(request);
			}
			return findPageResultSet(pageInfo,handleQueryParams(request)).toString();
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 查询所有数据记录，不受分页限制，使用情况如：导出全部数据到Excel。<br>
	 * clazz的用途为：每一行记录返回什么结构序列的字符串。例如一条记录存在date/name/sex/tel等信息，<br>
	 * 则可能需要返回为日期、姓名、性别、电话（用逗号连接的字符串序列），实现该功能需要每个clazz都要实现 RowEntityMapper 接口。
	 */
	public <T extends RowEntityMapper> String generateAllContent(HttpServletRequest request,Class<T> clazz,EntitiesHandler<T> handler) throws Exception {
		return generateContent(request,clazz,handler,true);
		
	}
	/**
	 * 查询当前页的数据内容，每一行记录由clazz转换，handler不为空时先对记录进行处理。
	 */
	public <T extends RowEntityMapper> String generatePageContent(HttpServletRequest request,Class<T> clazz,EntitiesHandler<T> handler) throws Exception{
		return generateContent(request,clazz,handler,false);
	}
	
	public String generateAllContent(HttpServletRequest request) throws Exception{
		List<String> columns = new ArrayList<String>();
		try{
			// The same columns list is filled by loadRows and then read by toString, so both must
			// get this instance; the row limit 0 is ignored in all-rows mode.
			return new PageResultSet<Map<String,String>>(
					new SQLPageInfo(request),
					columns,
					this.<Map<String,String>>loadRows(request,handleQueryParams(request),columns,new ColumnStringRowMapper(),0,true),
					null,
					true
				).toString();
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	@SuppressWarnings("unchecked")
	private<T extends RowEntityMapper> String generateContent(HttpServletRequest request,Class<T> clazz,EntitiesHandler<T> handler ,boolean isAll) throws Exception{
		try{
			SQLPageInfo pi = new SQLPageInfo(request);
			List<String> columns = new ArrayList<String>();
			Condition cond = handleQueryParams(request);
			// The fresh instance of clazz serves as the row mapper for every row of the result.
			List<T> rows = this.<T>loadRows(request,cond,columns,clazz.newInstance(),pi.pageSize,isAll);
			if(handler!=null){
				rows = handler.handle(rows);
			}
			// A totalRows of -1 from the request marks an unknown count, so paged mode runs a
			// count query and recomputes pages; all-rows mode takes the count from the rows.
			if(!isAll&&pi.totalRows==-1){
				pi.recount(findResultSetTotalSize(cond));
			}
			return new PageResultSet<T>(pi, columns, rows,clazz,isAll).toString();
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	private<T> List<T> loadRows(final HttpServletRequest request,final Condition cond,final List<String> columns, final RowMapper mapper,final int rowsnum,final boolean isAll) throws Exception{
		// The SQL comes from a second handleQueryParams pass inside getSqlAndParams, while values
		// are bound from cond, so both passes must yield the same placeholders.
		final Object[] objs = (isAll?getSqlAndParams(request):getSqlAndParamsByPage(request));
		final String sql = (String)objs[0];
		// Subclasses implementing BeforeQuery get the template before the main query runs.
		if(this instanceof BeforeQuery){
			((BeforeQuery)this).doBeforeQuery(jdbcTemplate);
		}
		List<T> rows = (List<T>)jdbcTemplate.query(new PreparedStatementCreator() {

			@Override
			public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
				// A scrollable result set is needed so rs.absolute can skip rows in the
				// NotLimitedSQLPage branch.
				return conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			}
		}, new PreparedStatementSetter() {
			
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// Values bind in the order handleQueryParams added them, starting at JDBC index 1.
				Object[] params =cond.values.toArray();
				for(int i=0;i<params.length;i++){
					ps.setObject(i+1, params[i]);
				}
			}
		}, new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
				// Cleared first so the caller's list holds only this query's column names, read
				// from metadata in column order.
				columns.clear();
				ResultSetMetaData md = rs.getMetaData();
				int n = md.getColumnCount();
				for (int i = 0; i < n; i++) {
					columns.add(md.getColumnName(i + 1));
				}
				List<T> result = new ArrayList<T>();
				int currRow = 0;
				if(isAll){
					while(rs.next()){
						result.add((T)mapper.mapRow(rs,currRow++));
					}
					return result;
				}
				// NotLimitedSQLPage的SQL不分页，先滚动到当前页的前一行
				if(SQLPage.this instanceof NotLimitedSQLPage){
					rs.absolute(new SQLPageInfo(request).startRow-1);
				}
				// Stops at the end of the result or once rowsnum rows are mapped.
				while(rs.next()&&rowsnum>currRow){
					result.add((T)mapper.mapRow(rs,currRow++));
				}
				return result;
			}
		});
		return rows;
	}
	
	
	

	/**
	 * For each registered name with a non-blank request value, every clause is appended as " and
	 * clause". Example: "a.name like ?" with LIKE_RIGHT and name=Bob adds " and a.name like ?" and
	 * binds "Bob%".
	 */
	protected Condition handleQueryParams(HttpServletRequest request) throws Exception{
		Condition cond = new Condition();	//逻辑条件
		Set<Entry<String,List<QueryParam>>> entrys = queryParams.entrySet();
		for(Entry<String,List<QueryParam>> entry : entrys){
			String paramValue = Encode.unescape(request.getParameter(entry.getKey()));
			if(paramValue!=null&&paramValue.trim().length()>0){
				List<QueryParam> paramList = entry.getValue();
				for(QueryParam param:paramList){
					param.paramValue = paramValue;
					String queryString = param.queryString;
					if(param.parser!=null){
						// A parser supplies the clause text and binds no value; its result also
						// replaces the stored queryString for later calls.
						queryString = param.queryString = param.parser.parse(param.paramValue);
					}else{
						if(param.paramClass.equals(String.class)){
							// Clause kind is detected in lower-cased text by " like " or " in "
							// with the surrounding spaces.
							String lowerQueryString = param.queryString.toLowerCase();
							if(lowerQueryString.indexOf(" like ")>-1){
								if(param.likeDire==LIKE_LEFT){
									cond.values.add("%"+paramValue);
									param.paramValue = "%"+paramValue;
								}else if(param.likeDire==LIKE_RIGHT){
									cond.values.add(paramValue+"%");
									param.paramValue = paramValue+"%";
								}else{
									cond.values.add("%"+paramValue+"%");
									param.paramValue = "%"+paramValue+"%";
								}
							}else if(lowerQueryString.indexOf(" in ")>-1&&lowerQueryString.indexOf("(?)")>-1){
								int n = queryString.indexOf("?");
								String s1 = queryString.substring(0,n);
								String s2 = queryString.substring(n+1);
								StringBuilder marks = new StringBuilder();
								for(Object inValue : splitInValues(param.paramValue)){
									if(marks.length()>0){
										marks.append(',');
									}
									marks.append('?');
									cond.values.add(inValue);
								}
								queryString = s1+marks+s2;
							}else{
								cond.values.add(paramValue);
							}	
						}else if(param.paramClass.equals(Long.class)){
							// A non-numeric value throws NumberFormatException out of this method;
							// other classes bind nothing but still append the clause.
							cond.values.add(Long.parseLong(paramValue));
						}
					}
					// An empty or null clause, such as a parser returning nothing, adds no
					// condition.
					if(queryString!=null&&queryString.length()>0){
						cond.condition += " and "+queryString ;
					}
				}
			}
		}
		return cond;
	}
	
	/**
	 * Splits on commas outside single quotes; a doubled quote inside quotes yields one quote. Once
	 * an item has a quoted part, unquoted text around it is dropped. Example: "'a''b', 12 ,x"
	 * gives "a'b", 12L, "x"; an empty input gives one empty string.
	 */
	private static List<Object> splitInValues(String value){
		List<Object> items = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		boolean wasQuoted = false;
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			if(quoted){
				if(c=='\''){
					if(i+1<value.length()&&value.charAt(i+1)=='\''){
						sb.append('\'');
						i++;
					}else{
						quoted = false;
					}
				}else{
					sb.append(c);
				}
			}else if(c=='\''){
				if(!wasQuoted){
					sb.setLength(0);
				}
				quoted = true;
				wasQuoted = true;
			}else if(c==','){
				items.add(toInValue(sb.toString(),wasQuoted));
				sb.setLength(0);
				wasQuoted = false;
			}else if(!wasQuoted){
				sb.append(c);
			}
		}
		items.add(toInValue(sb.toString(),wasQuoted));
		return items;
	}

	private static Object toInValue(String item,boolean wasQuoted){
		if(wasQuoted){
			return item;
		}
		String s = item.trim();
		// At most 18 digits, so parseLong cannot overflow; longer numbers stay strings.
		if(s.matches("-?\\d{1,18}")){
			return Long.parseLong(s);
		}
		return s;
	}
	
	/**
	 * A null value becomes ""; a dictionary miss returns the value unchanged. Example:
	 * registerFieldMap("SEX", {"1":"Male"}) turns "1" into "Male".
	 */
	private String parseValue(String name,String value){
		String fieldname = name.toLowerCase();
		String fieldvalue = value==null?"":value;
		if(maps.containsKey(fieldname)){
			Object object = maps.get(fieldname);
			if(object instanceof Map<?,?>){
				@SuppressWarnings("unchecked")
				Map<String,String> dictMap = (Map<String,String>)object;
				if(dictMap.containsKey(fieldvalue)){
					return dictMap.get(fieldvalue);
				}
			}else if(object instanceof FieldParser){
				return ((FieldParser)object).parseField(fieldvalue);
			}
		}
		return fieldvalue;
	}
	
	public Object[] getSqlAndParams(HttpServletRequest request){
		try {
			Condition cond = handleQueryParams(request);
			// Element 0 is main SQL plus conditions plus ORDER BY; element 1 is the bound values.
			// On failure an empty array comes back.
			return new Object[]{mainSql + cond.condition + " " + mainOrderBy,cond.values.toArray()};
		} catch (Exception e) {
			e.printStackTrace();
			return new Object[]{};
		}
	}
	
	public void registerQueryParams(String paramName , String queryString ,Class paramClass){
		// likeDire 0 matches neither constant, so like clauses get wildcards on both sides.
		registerQueryParams(paramName,queryString,paramClass,0);
	}
	
	public void registerQueryParams(String paramName,SQLParser parser){
		// Parser-based params carry no clause text or class; the clause comes from the parser at
		// request time.
		registerQueryParams(paramName,null,null,0,parser);
	}

	
	
	/**
	 * 
	 * @param paramName		传入参数的名称
	 * @param queryString	SQL查询子句，如：a.name=?或a.age in (?)，注意括号，没有括号就不是in字句。当SQL子句为in字句时，传入的参数需要自己写好，如：'aa','bb','cc','dd'。
	 * @param paramClass	参数的类型，目前支持String和Long
	 * @param likeDire		如果有模糊查询，需要指定模糊查询的方向。LIKE_LEFT/LIKE_RIGHT。
	 */	
	public void registerQueryParams(String paramName , String queryString ,Class paramClass,int likeDire){
		registerQueryParams(paramName,queryString,paramClass,likeDire,null);
	}
	
	private void registerQueryParams(String paramName , String queryString ,Class paramClass,int likeDire,SQLParser parser){
		QueryParam p =  parser!=null?new QueryParam(paramName,parser):new QueryParam(paramName,queryString,paramClass,likeDire);
		if(queryParams.containsKey(paramName)){
			queryParams.get(paramName).add(p);
		}else{
			List<QueryParam> list = new ArrayList<QueryParam>();
			list.add(p);
			queryParams.put(paramName, list);
		}
	}
	
	/**
	 * 注册需要进行的字典字段
	 * 
	 * @param fieldname
	 *            需要进行转换的字段名
	 * @param dictItems
	 *            字典项，其中Map的Key键值需要和数据库中的字段值一致
	 */
	public void registerFieldMap(String fieldname, Map<String, String> dictItems) {
		// Lower-cased to match parseValue, which lower-cases column names before lookup.
		maps.put(fieldname.toLowerCase(), dictItems);
	}

	/**
	 * 注册自定义的字段解析器
	 * @param fieldname
	 * 				需要进行转换的字段名
	 * @param parser
	 * 				字段解析器
	 */
	public void registerFieldParser(String fieldname, FieldParser parser) {
		maps.put(fieldname.toLowerCase(), parser);
	}
	
	@Override
	protected void finalize() throws Throwable {
		maps.clear();
		queryParams.clear();
	}
	
	protected String getTempTableAlias(){
		// Takes the millisecond timestamp without its first eight characters, so aliases made in
		// the same millisecond are equal.
		return TEMP_TABLE_PREV + String.valueOf(new Date().getTime()).substring(8);
	}
}
