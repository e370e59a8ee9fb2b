package org.ru.amip.channel;

import org.apache.commons.lang.StringUtils;

/**
 * Control characters IRC uses for colour, bold, underline, plain (reset) and inverse text.
 */
public class IRCStringUtils
{
	public final static String COLOR = String.valueOf((char)3);
	public final static String BOLD = String.valueOf((char)2);
	public final static String UNDERLINE = String.valueOf((char)31);
	public final static String PLAIN = String.valueOf((char)15);
	public final static String INVERSE = String.valueOf((char)22);
	
	/**
	 * Replace IRC commands with readable text
	 */
	public static String ircEscape(String raw)
	{
		// Each control character becomes a backslash and a letter. For example, bold followed by
		// "hi" gives \bhi. ircUnescape maps them back.
		raw = StringUtils.replace(raw, COLOR, "\\c");
		raw = StringUtils.replace(raw, BOLD, "\\b");
		raw = StringUtils.replace(raw, UNDERLINE, "\\u");
		raw = StringUtils.replace(raw, INVERSE, "\\i");
		raw = StringUtils.replace(raw, PLAIN, "\\p");
		return raw;
	}
	
	/**
	 * Convert our readable format to raw IRC commands
	 */
	public static String ircUnescape(String readable)
	{
		readable = StringUtils.replace(readable, "\\c", COLOR);
		readable = StringUtils.replace(readable, "\\b", BOLD);
		readable = StringUtils.replace(readable, "\\u", UNDERLINE);
		readable = StringUtils.replace(readable, "\\i", INVERSE);
		readable = StringUtils.replace(readable, "\\p", PLAIN);
		return readable;
	}
}
