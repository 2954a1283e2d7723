/*
 * Pages on the database side: subclasses rewrite the full query so that only the requested page
 * comes back, while findResultSetTotalSize supplies the total. findPageResultSet recounts when
 * needed, runs the paged SQL and maps each row to a column-name-to-string map;
 * getSqlAndParamsByPage builds the same paged SQL and bind values without running them. If the
 * subclass implements BeforeQuery, its hook runs before each query.
 */
package com.renletro.sqlpage;

import com.renletro.sqlpage.intf.BeforeQuery;
import com.renletro.sqlpage.intf.ColumnStringRowMapper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/** 部分分页(短期处理)抽象类 */
public abstract class LimitedSQLPage extends SQLPage {

	/** 根据SQL去加上各个数据库本身**部分分页**语句 */
	protected abstract String limitedRowsQueryString(String query, int pageSize, int requestPage, int startRow);
	
	@Override
	protected PageResultSet<Map<String, String>> findPageResultSet(SQLPageInfo pi, final Condition cond) 
		throws Exception
	{
		// 查找符合条件的总数
		if(pi.totalRows == -1 || pi.recount != null)
		{
			// A total of -1 means not yet counted, and a non-null recount forces a fresh count.
			// The hook therefore runs before the count query and again before the page query.
			if(this instanceof BeforeQuery)
				((BeforeQuery)this).doBeforeQuery(jdbcTemplate);
			pi.recount(findResultSetTotalSize(cond));
		}
		// 添加每个数据库类型相对应的分页处理语句
		String sql = limitedRowsQueryString(mainSql + " " + cond.condition + " " + mainOrderBy, pi.pageSize, pi.requestPage, pi.startRow);
		// Filled inside the extractor with the column names in result order, then handed to the
		// PageResultSet along with the rows.
		final List<String> columns = new ArrayList<String>();
		if(this instanceof BeforeQuery)
			((BeforeQuery)this).doBeforeQuery(jdbcTemplate);
		// Bind values are passed in the order they were appended to the condition.
		List<Map<String, String>> rows = (List<Map<String, String>>)jdbcTemplate.query(sql, cond.values.toArray(), new ResultSetExtractor() 
		{
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				ResultSetMetaData md = rs.getMetaData();
				for(int i=0, n = md.getColumnCount(); i<n; i++)
					columns.add(md.getColumnName(i + 1));
				RowMapper rowMapper = new ColumnStringRowMapper(columns);
				List results = new ArrayList();
				int rowNum = 0;
				while(rs.next()) {
					results.add(rowMapper.mapRow(rs, rowNum++));
				}
				return results;
			}
		});		
		return new PageResultSet<Map<String, String>>(pi, columns, rows, null, false);
	}

	public Object[] getSqlAndParamsByPage(HttpServletRequest request)
	{
		try
		{
			SQLPageInfo pi = new SQLPageInfo(request);
			Condition cond = handleQueryParams(request);
			// 查找符合条件的总数
			if(pi.totalRows == -1)
			{
				if(this instanceof BeforeQuery)
					((BeforeQuery)this).doBeforeQuery(jdbcTemplate);
				pi.recount(findResultSetTotalSize(cond));
			}
			// 添加每个数据库类型相对应的分页处理语句
			String sql = limitedRowsQueryString(mainSql + " " + cond.condition + " " + mainOrderBy, pi.pageSize, pi.requestPage, pi.startRow);
			return new Object[]{sql, cond.values.toArray()};
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// On any failure the stack trace is printed and an empty array comes back, so callers must
		// check its length before reading the SQL.
		return new Object[0];
	}
}
