/*
 * Checks ListString on one text. A piece at layer n indents each line by 2n spaces, and a
 * multi-line piece is split at its line breaks. insertBookMark at 0 goes first and refuses a name
 * it already has, and replacing a bookmark keeps its label in front.
 */
package com.renletro.sqlpage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListStringTest {

	@Test
	public void layersLineBreaksAndBookmarks() {
		ListString text = new ListString();
		text.setEndsWarp("\n");
		text.append("begin");
		text.appendBookMark(1, "tail", "tail: ");
		text.append(1, "a\nb");
		assertTrue(text.insertBookMark(0, 0, "head", "head: "));
		assertFalse(text.insertBookMark(1, 0, "head", "again"));
		text.replaceBookMark("head", "x\ny");
		text.replaceBookMark("tail", 2, "t");
		assertEquals("head: x\ny\nbegin\n    tail: t\n  a\n  b\n", text.toString());
	}
}
