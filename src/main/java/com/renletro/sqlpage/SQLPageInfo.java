/*
 * Holds paging state parsed from the pageSize, requestPage, totalRows, totalPages and recount
 * request parameters, which SQLPage reads to limit rows and write totals.
 */
package com.renletro.sqlpage;

import javax.servlet.http.HttpServletRequest;

final class SQLPageInfo {

	private static final String PARAM_PAGE_SIZE="pageSize";
	private static final String PARAM_REQUEST_PAGE="requestPage";
	private static final String PARAM_TOTAL_ROWS="totalRows";
	private static final String PARAM_TOTAL_PAGES="totalPages";
	private static final String PARAM_RECOUNT="recount";
	
	
	int pageSize;
	int requestPage;
	int totalRows;
	int totalPages;
	int startRow;
	String recount;
	
	public SQLPageInfo(HttpServletRequest request){
		// Missing or non-numeric parameters throw NumberFormatException.
		pageSize=Integer.parseInt(request.getParameter(PARAM_PAGE_SIZE));
		requestPage=Integer.parseInt(request.getParameter(PARAM_REQUEST_PAGE));
		totalRows=Integer.parseInt(request.getParameter(PARAM_TOTAL_ROWS));
		// totalPages is read only when paging is on.
		totalPages=(pageSize<=0?1:Integer.parseInt(request.getParameter(PARAM_TOTAL_PAGES)));
		recount = request.getParameter(PARAM_RECOUNT);
		// Example: requestPage 3, pageSize 10 gives startRow 21.
		startRow=(requestPage-1)*pageSize+1;
	}
	
	public void resetTotalRows(int size){
		this.totalRows = size;
	}
	
	/**
	 * Ceiling division: 25 rows at size 10 gives 3 pages.
	 */
	public void recount(int size){
		if(size>-1){
			this.totalRows = size;
			if(pageSize>0){
				totalPages = totalRows / pageSize;
				int mod = totalRows%pageSize;
				if(mod>0){
					totalPages++;
				}
			}
		}
	}
}
