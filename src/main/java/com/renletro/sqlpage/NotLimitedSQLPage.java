/*
 * Pages in memory: it runs the whole conditioned query through a scrollable, read-only statement.
 * When a count is needed it jumps to the last row, then it jumps to startRow and maps at most
 * pageSize rows into column-name-to-string maps. getSqlAndParamsByPage returns the unpaged SQL
 * from getSqlAndParams, since no paging clause is added.
 */
package com.renletro.sqlpage;

import com.renletro.sqlpage.intf.BeforeQuery;
import com.renletro.sqlpage.intf.ColumnStringRowMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public abstract class NotLimitedSQLPage extends SQLPage {

	@Override
	protected PageResultSet<Map<String, String>> findPageResultSet(final SQLPageInfo pi, final Condition cond)
		throws Exception
	{
		if(this instanceof BeforeQuery)
			((BeforeQuery)this).doBeforeQuery(jdbcTemplate);
		final List<String> columns = new ArrayList<String>();
		List<Map<String, String>> rows = 
			(List<Map<String, String>> )jdbcTemplate.query(new PreparedStatementCreator() {
				@Override
				public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
					// The scroll-insensitive type is required because absolute(), last() and
					// beforeFirst() below move the cursor in both directions, which a forward-only
					// result set rejects.
					return conn.prepareStatement(mainSql + cond.condition + " " + mainOrderBy,
							ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				}
			},
			new PreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps) throws SQLException {
					Object[] params = cond.values.toArray();
					// Parameters are bound 1-based in the order held in cond.values.
					for(int i = 0; i < params.length; i++)
					ps.setObject(i + 1, params[i]);
			}
		}, 
		new ResultSetExtractor() 
		{
			@Override
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				ResultSetMetaData md = rs.getMetaData();
				for(int i=0, n = md.getColumnCount(); i<n; i++)
					columns.add(md.getColumnName(i + 1));
				// Must run before any rows are read, because it moves the cursor to the end and
				// back to before the first row.
				setRowsCount(rs, pi);
				RowMapper rowMapper = new ColumnStringRowMapper(columns);
				int currRow = pi.startRow;
				int times = pi.pageSize;
				List<Object> result = new ArrayList<Object>();
				if(pi.totalRows == 0) return result;
				// startRow is used as a 1-based row number. With startRow 11 and pageSize 10, rows
				// 11 to 20 are read, or fewer at the end; past the last row the page is empty.
				if(!rs.absolute(currRow)) return result;
				// Maps the row absolute() landed on, then keeps going while a next row exists and
				// fewer than pageSize rows are taken; with pageSize 1 only that single row is
				// read.
				do{
					result.add(rowMapper.mapRow(rs, currRow++));
				}while(rs.next() && --times > 0);
				return result;
			}
		});
		return new PageResultSet<Map<String, String>>(pi, columns, rows, null, false);
	}

	/** 设置正确的Rows Count */
	private void setRowsCount(ResultSet rs, SQLPageInfo pi) throws SQLException
	{
		// Counts only when the total is unknown (-1) or a recount was requested; otherwise the
		// total already in pi is kept.
		if(pi.totalRows == -1 || pi.recount != null)
		{
			if (rs != null) {
				rs.last();
				pi.recount(rs.getRow());
				rs.beforeFirst();
			} else {
				throw new SQLException("Given the ResultSet is NULL!");
			}
		}
	}

	public Object[] getSqlAndParamsByPage(HttpServletRequest request)
	{
		return getSqlAndParams(request);
	}
}
