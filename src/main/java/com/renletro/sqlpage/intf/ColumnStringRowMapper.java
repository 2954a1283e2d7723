/*
 * Maps each result-set row to an insertion-ordered map from column name to that column's string
 * value. Names come from the constructor list. If that list is empty, they are read once from the
 * metadata on the first mapRow call and reused for later rows.
 */
package com.renletro.sqlpage.intf;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * <p><h2>默认的结果集转换类</h2>
 * <p> 将每行记录组装成列名到字符串值的有序<b>MAP</b>；未指定列名时，从结果集元数据中读取
 */
public class ColumnStringRowMapper implements RowMapper {
	
	private List<String> columns;
	private int colCount;
	
	public ColumnStringRowMapper() {
		this.columns = new ArrayList<String>();
	}
	
	public ColumnStringRowMapper(List<String> columns) {
		this.columns = columns;
		colCount = columns.size();
	}
	
	public Map<String,String> mapRow(ResultSet rs, int i) throws SQLException {

		// A colCount of 0 means the names are unknown; once loaded, later rows skip this step.
		if (colCount == 0)
			loadColumns(rs);

		LinkedHashMap<String, String> row = new LinkedHashMap<String,String>(colCount);
		for (int j = 0; j < colCount; j++) {
			// JDBC columns are 1-based, so list entry j is read from column j + 1.
			row.put(columns.get(j), rs.getString(j + 1));
		}

		return row;
	}
	
	private void loadColumns(ResultSet rs) throws SQLException {
		
		ResultSetMetaData md = rs.getMetaData();

		colCount = md.getColumnCount();

		// Names are appended to the existing list, so with the no-arg constructor the list starts
		// empty and ends holding exactly colCount names.
		for (int i = 0; i < colCount; i++) {
			columns.add(md.getColumnName(i + 1));
		}

	}

}
