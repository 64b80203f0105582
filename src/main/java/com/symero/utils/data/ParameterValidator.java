/*
 * Checks an argument array for presence in four modes: all non-null, one non-null, all non-empty
 * and one non-empty. Each mode throws ParameterException with a fixed upper-case code when it
 * fails. All four share one loop in check. When every element is needed, the loop stops at the
 * first missing one; when one is enough, it stops at the first present one.
 */
package com.symero.utils.data;

public final class ParameterValidator
{
	
	
	/**
	 * Raised by a failed check; content is the upper-case code and attach names the parameter.
	 */
	public static final class ParameterException extends Exception
	{
		private static final long serialVersionUID = 2870461739520493184L;
		
		private final String content;
		private final String attach;
		
		public ParameterException(String content, String attach)
		{
			// The message joins code and attach, e.g. "PARAMETER_IS_NULL: paramArray[1]".
			super(content + ": " + attach);
			this.content = content;
			this.attach = attach;
		}
		
		public final String getContent() { return content; }
		
		public final String getAttach() { return attach; }
	}
	
	public static final void allNotNull(Object[] paramArray) throws ParameterException
	{
		check(paramArray, true, false, "PARAMETER_IS_NULL");
	}
	
	public static final void oneNotNull(Object[] paramArray) throws ParameterException
	{
		check(paramArray, false, false, "ALL_PARAMETERS_ARE_NULL");
	}
	
	public static final void allNotEmpty(Object[] paramArray) throws ParameterException
	{
		check(paramArray, true, true, "PARAMETER_IS_EMPTY");
	}
	
	public static final void oneNotEmpty(Object[] paramArray) throws ParameterException
	{
		check(paramArray, false, true, "ALL_PARAMETERS_ARE_EMPTY");
	}
	
	/**
	 * With every, each parameter must be present, else at least one; empty means null, or a
	 * zero-length string when emptyStringIsMissing.
	 */
	private static final void check(Object[] paramArray, boolean every, boolean emptyStringIsMissing, String content) throws ParameterException
	{
		for (int i = 0; i < paramArray.length; i++)
		{
			// Only null, or "" in the empty modes, counts as missing, so 0 or a non-string object
			// is present.
			boolean missing = null == paramArray[i] || (emptyStringIsMissing && "".equals(paramArray[i]));
			if (every && missing)
			{
				// allNotEmpty on {"a", ""} throws here with attach "paramArray[1]".
				throw new ParameterException(content, String.format("paramArray[%d]", i));
			}
			if (!every && !missing)
			{
				// In one-present mode, the first present element settles the check.
				return;
			}
		}
		
		// This point is reached when every element passed in all-mode, or when none was present in
		// one-mode. An empty array passes the all modes and fails the one modes.
		if (!every)
		{
			throw new ParameterException(content, "paramArray");
		}
	}
	
	
}
