/*
 * Converts text to and from the %XX and %uXXXX form of browser JavaScript's escape() and
 * unescape(). escape writes every character except ASCII letters, digits and @*_+-./ as hex.
 * unescape turns back only complete sequences, which it reads through hexValue, and copies
 * anything else literally.
 */
package com.renletro.sqlpage;

/**
 * 与浏览器端JavaScript的escape()/unescape()相同的编码与解码。
 */
public final class Encode {

	private static final String UNESCAPED = "@*_+-./";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** 同JavaScript的escape()：字母、数字及@*_+-./不变，其余字符写成%XX或%uXXXX */
	public static String escape(String src){
		// src.length() is called with no null check, so escape(null) throws NullPointerException,
		// while unescape(null) returns null.
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for(int i=0;i<src.length();i++){
			char c = src.charAt(i);
			if((c>='A'&&c<='Z')||(c>='a'&&c<='z')||(c>='0'&&c<='9')||UNESCAPED.indexOf(c)>-1){
				sb.append(c);
			}else if(c<256){
				// A character below 256 needs only two hex digits, so ',' (0x2C) becomes %2C.
				sb.append('%').append(HEX[c>>4]).append(HEX[c&0xF]);
			}else{
				// Any character from 256 up takes four digits, so 中 (0x4E2D) becomes %u4E2D.
				sb.append("%u").append(HEX[c>>12]).append(HEX[(c>>8)&0xF]).append(HEX[(c>>4)&0xF]).append(HEX[c&0xF]);
			}
		}
		return sb.toString();
	}

	/** 同JavaScript的unescape()：%XX与%uXXXX还原为字符，其余文字（包括单独的%）不变 */
	public static String unescape(String src){
		if(src==null){
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while(i<src.length()){
			char c = src.charAt(i);
			if(c=='%'){
				// A 'u' right after '%' asks for four digits after it, otherwise two. For
				// "%u4E2D", start is i+2 and code is 0x4E2D.
				int n = (i+1<src.length()&&src.charAt(i+1)=='u')?4:2;
				int start = n==4?i+2:i+1;
				int code = hexValue(src,start,n);
				if(code>-1){
					sb.append((char)code);
					i = start+n;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/** 读取从start起的n位十六进制数，不足n位或含非十六进制字符时返回-1 */
	private static int hexValue(String src,int start,int n){
		if(start+n>src.length()){
			return -1;
		}
		int code = 0;
		for(int i=start;i<start+n;i++){
			int d = Character.digit(src.charAt(i),16);
			if(d<0){
				return -1;
			}
			code = code*16+d;
		}
		return code;
	}
}
