package com.renletro.sqlpage.dbs;

/**
 * <p><h2>TimesTen数据库</h2>
 * Limit功能和Oracle相同
 */
public class TimestenPage extends OraclePage {

}
