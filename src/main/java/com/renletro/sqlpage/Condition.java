/*
 * Holds a where-clause fragment and its positional bind values, filled together from request
 * parameters.
 */
package com.renletro.sqlpage;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类主要是用来保存前台所传的参数,用来生成查询条件(where子句).
 */
public final class Condition
{
	public String condition = "";

	public List values = new ArrayList();
}
