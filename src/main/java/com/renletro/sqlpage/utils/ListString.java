/*
 * Builds text as a list of segments. Each segment is indented by two spaces per layer, has its
 * embedded newlines re-indented to that layer, and ends with the end marker. Named bookmarks
 * record a segment's position, layer and head string so it can be rewritten later. Inserts shift
 * the stored positions so each bookmark keeps pointing at its segment. toString joins the segments
 * with no separator.
 */
package com.renletro.sqlpage.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 
 * 提供按行拼接字符串，每层行首向右偏移2个空格。<b>支持标签替换功能和插入行功能</b>
 */
public class ListString {

	/**
	 * 标签及相关信息，包括标签所在层、行首字符串和所在下标
	 */
	private class BookMark {

		/**
		 * 标签对应的子段下标
		 */
		public int index;

		/**
		 * 标签所在层
		 */
		public int layer;

		/**
		 * 标签行的行首字符串
		 */
		public String headString;

		public BookMark(int index, int layer, String headString) {
			this.index = index;
			this.layer = layer;
			this.headString = headString;
		}

	}

	/**
	 * One indentation unit; repeat(3) yields three copies, which is six spaces.
	 */
	private final static String HEAD_CHAR = "  ";

	/**
	 * 结尾标志符，如<code>;</code>
	 */
	private String endsWarp = "";

	/**
	 * 拼接的段落
	 */
	private ArrayList<String> items = new ArrayList<String>();

	/**
	 * 标签集合
	 */
	private Map<String, BookMark> bookmarks = new HashMap<String, BookMark>(0);

	/**
	 * 设置每条的结尾符
	 */
	public void setEndsWarp(String endsWarp) {
		this.endsWarp = endsWarp;
	}

	/**
	 * 在末尾添加标签
	 * @param bookmark 标签
	 * @return 成功或失败
	 */
	public boolean appendBookMark(String bookmark) {
		return appendBookMark(0, bookmark, "");
	}

	/**
	 * 在末尾添加标签
	 * @param bookmark 标签
	 * @return 成功或失败
	 */
	public boolean appendBookMark(int layer, String bookmark, String headString) {
		return insertBookMark(items.size(), layer, bookmark, headString);
	}

	/**
	 * 插在指定位置，如果标签已经存在，则返回失败
	 * @param index 子段下标
	 * @param bookmark 标签
	 * @return 成功或失败
	 */
	public boolean insertBookMark(int index, int layer, String bookmark, String headString) {

		// Duplicate names are refused before anything is inserted, so the list is unchanged when
		// false is returned.
		if (bookmarks.containsKey(bookmark)) {
			return false;
		}

		insert(index, layer, headString);
		// The bookmark is recorded after insert has run its shift loop, so the new bookmark keeps
		// the index it was given.
		bookmarks.put(bookmark, new ListString.BookMark(index, layer, headString));

		return true;
	}

	/**
	 * 替换指定标签
	 * 
	 * @param bookmark 标签
	 * @param context 替换内容
	 */
	public void replaceBookMark(String bookmark, String context) {

		// An unknown bookmark is silently ignored.
		if (bookmarks.containsKey(bookmark)) {

			BookMark bm = bookmarks.get(bookmark);

			// The segment is rebuilt from the stored layer and head string, so a second
			// replacement overwrites the first instead of adding to it.
			items.set(bm.index, new StringBuilder(repeat(bm.layer)).append(bm.headString)
					.append(replaceEndWarp(bm.layer, context)).append(endsWarp).toString());
		}
	}

	/**
	 * 替换指定标签
	 * 
	 * @param bookmark 标签
	 * @param context 替换内容
	 */
	public void replaceBookMark(String bookmark, int layer, String context) {

		if (bookmarks.containsKey(bookmark)) {

			BookMark bm = bookmarks.get(bookmark);

			// The given layer applies to this rewrite only; the stored layer of the bookmark stays
			// the same.
			items.set(bm.index, new StringBuilder(repeat(layer)).append(bm.headString)
					.append(replaceEndWarp(layer, context)).append(endsWarp).toString());
		}
	}

	/**
	 * 在末尾拼接
	 * 
	 * @param str
	 * @return 成功与否
	 */
	public boolean append(String str) {
		return append(0, str);
	}

	/**
	 * 在末尾拼接
	 * 
	 * @param layer
	 * @param str
	 * @return 成功与否
	 */
	public boolean append(int layer, String str) {
		return items.add(new StringBuilder(repeat(layer)).append(replaceEndWarp(layer, str)).append(endsWarp).toString());
	}

	/**
	 * 在指定位置插入字符串
	 * 
	 * @param index 子段下标
	 * @param str 字符串
	 */
	public void insert(int index, int layer, String str) {
		items.add(index, new StringBuilder(repeat(layer)).append(replaceEndWarp(layer, str)).append(endsWarp).toString());

		// 插入位置之后的标签随之后移
		for (BookMark bm : bookmarks.values()) {
			// The >= comparison moves a bookmark at the insertion point too; a bookmark at 2 with
			// an insert at 2 ends up at 3, still on its own segment.
			if (bm.index >= index) {
				bm.index++;
			}
		}
	}

	@Override
	public String toString() {

		StringBuffer buf = new StringBuffer();

		for (String item : items) {
			buf.append(item);
		}

		return buf.toString();
	}

	private String repeat(int repeat) {

		if (repeat == 0) {
			return "";
		}
		else if (repeat == 1) {
			return HEAD_CHAR;
		}
		else {
			StringBuffer buf = new StringBuffer(repeat * 2);
			for (int i = 0; i < repeat; i++) {
				buf.append(HEAD_CHAR);
			}
			return buf.toString();
		}
	}

	private String replaceEndWarp(int layer, String s) {
		// The first line's indent comes from the caller, and each later line gets the layer's
		// indent here; at layer 1, "a", a newline and "b" become "a", a newline and "  b".
		return s.replaceAll("\n", new StringBuilder("\n").append(repeat(layer)).toString());
	}

}
