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
		// Each control character becomes a backslash and a letter, and a backslash is doubled. For
		// example, bold followed by "hi" gives \bhi and C:\bin gives C:\\bin. ircUnescape maps them back.
		raw = StringUtils.replace(raw, "\\", "\\\\");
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
		// A doubled backslash is held as NUL, which IRC text never holds, so \\b stays text.
		readable = StringUtils.replace(readable, "\\\\", "\0");
		readable = StringUtils.replace(readable, "\\c", COLOR);
		readable = StringUtils.replace(readable, "\\b", BOLD);
		readable = StringUtils.replace(readable, "\\u", UNDERLINE);
		readable = StringUtils.replace(readable, "\\i", INVERSE);
		readable = StringUtils.replace(readable, "\\p", PLAIN);
		readable = StringUtils.replace(readable, "\0", "\\");
		return readable;
	}
}
