/*
 * Checks Encode against JavaScript's escape() output, then that unescape reverses it. An
 * incomplete or non-hex sequence, such as %u4E2 or %zz, passes through unchanged, and null returns
 * null.
 */
package com.renletro.sqlpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EncodeTest {

	@Test
	public void escapesAsJavaScriptAndUnescapesBack() {
		String text = "a-Z.9 @*_+/,;#%中文";
		String escaped = Encode.escape(text);
		assertEquals("a-Z.9%20@*_+/%2C%3B%23%25%u4E2D%u6587", escaped);
		assertEquals(text, Encode.unescape(escaped));
		assertEquals("100% %u4E2 %zz", Encode.unescape("100% %u4E2 %zz"));
		assertNull(Encode.unescape(null));
	}
}
