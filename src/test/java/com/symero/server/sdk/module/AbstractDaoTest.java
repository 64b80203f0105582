/*
 * Extends AbstractDao to call its four presence checks. A failed check raises
 * IllegalParameterException whose Message has status ERROR and the ParameterValidator code as
 * content.
 */
package com.symero.server.sdk.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.symero.server.sdk.module.exception.IllegalParameterException;
import com.symero.server.sdk.msg.Message;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class AbstractDaoTest extends AbstractDao
{
	private static void assertRefused(String content, Executable check)
	{
		Message msg = assertThrows(IllegalParameterException.class, check).getExceptionMessage();
		assertEquals(Message.Status.ERROR, msg.getStatus());
		assertEquals(content, msg.getContent());
	}
	
	@Test
	void failedChecksRaiseTheValidatorCode()
	{
		assertRefused("PARAMETER_IS_NULL", () -> allNotNull(new Object[] { "a", null }));
		assertRefused("ALL_PARAMETERS_ARE_NULL", () -> oneNotNull(new Object[] { null, null }));
		assertRefused("PARAMETER_IS_EMPTY", () -> allNotEmpty(new Object[] { "a", "" }));
		// null and "" both count as empty, so neither element is present.
		assertRefused("ALL_PARAMETERS_ARE_EMPTY", () -> oneNotEmpty(new Object[] { null, "" }));
	}
	
	@Test
	void goodInputPasses() throws Exception
	{
		allNotNull(new Object[] { "a", "" });
		// "" is not null, so one-not-null passes.
		oneNotNull(new Object[] { null, "" });
		// 0 is present because only null and "" count as empty.
		allNotEmpty(new Object[] { "a", 0 });
		oneNotEmpty(new Object[] { "", "a" });
	}
}
