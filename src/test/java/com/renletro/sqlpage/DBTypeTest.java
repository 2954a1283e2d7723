package com.renletro.sqlpage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 数据库类型的判断 */
public class DBTypeTest {

	@Test
	public void informixVersionsAreFoundByProbing() throws Exception {
		assertEquals(DBType.Informix, DBType.getDbType(TestDb.dataSource("standin.InformixDriver", "jdbc:informix-standin:9:mem:probe9")));
		assertEquals(DBType.Informix10, DBType.getDbType(TestDb.dataSource("standin.InformixDriver", "jdbc:informix-standin:10:mem:probe10")));
		assertEquals(DBType.Informix11, DBType.getDbType(TestDb.dataSource("standin.InformixDriver", "jdbc:informix-standin:11:mem:probe11")));
	}
}
