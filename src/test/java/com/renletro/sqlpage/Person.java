/*
 * Maps one person row to a new entity and back to an id/name map. The map's insertion order gives
 * the column order in the page text. mapRow fills a fresh Person rather than this one, so a single
 * instance can serve as the mapper.
 */
package com.renletro.sqlpage;

import com.renletro.sqlpage.intf.RowEntityMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

/** 调用者自己的行实体：一行person记录，显示为id和name */
public class Person implements RowEntityMapper {

	int id;
	String name;

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		Person person = new Person();
		person.id = rs.getInt("id");
		person.name = rs.getString("name");
		return person;
	}

	public LinkedHashMap<String, String> entityToRow() {
		LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
		row.put("id", String.valueOf(id));
		row.put("name", name);
		return row;
	}
}
