package com.symero.utils.string;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;
import java.util.regex.Pattern;

public final class StringKit
{
	
	
	/**
	 * Gives the whole stack trace, causes included, as text.
	 */
	public static final String getExceptionStackTrace(Throwable e)
	{
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	
	/**
	 * Tells whether the whole value matches the pattern compiled with the given Pattern flags; an
	 * empty pattern sets no constraint.
	 */
	public static final boolean regularExpressionCheck(String pattern, String value, int flags)
	{
		// With no pattern, anything passes, even a null value.
		if (null == pattern || 0 >= pattern.length())
		{
			return true;
		}
		
		// matches() needs the whole value, e.g. "[0-9]+" fails "12a". A bad pattern throws
		// PatternSyntaxException.
		return null != value && Pattern.compile(pattern, flags).matcher(value).matches();
	}
	
	/**
	 * A random UUID, without hyphens when removeHyphen is true.
	 */
	public static final String getUuidStr(boolean removeHyphen)
	{
		String uuid = UUID.randomUUID().toString();
		// 36 characters become 32.
		return removeHyphen ? uuid.replace("-", "") : uuid;
	}
	
	
}
