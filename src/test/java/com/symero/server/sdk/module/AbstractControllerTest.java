/*
 * Extends AbstractController so its handlers can be called directly against in-memory H2
 * databases. The tests check that a SUCCESS Message commits and false rolls back, that
 * catchHandler rolls back and returns an EXCEPTION Message with the error text, that
 * finallyHandler closes the connection, and that getParameter turns an empty string into null.
 */
package com.symero.server.sdk.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symero.server.sdk.msg.Message;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class AbstractControllerTest extends AbstractController
{
	private static Connection open(String database) throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the named database alive in the JVM, so both opens of "result"
		// share one database. Distinct names keep each test's CREATE TABLE t from colliding.
		return DriverManager.getConnection("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
	}
	
	private static int rows(Connection con) throws Exception
	{
		try (ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM t"))
		{
			rs.next();
			return rs.getInt(1);
		}
	}
	
	@Test
	void successCommitsAndErrorRollsBack() throws Exception
	{
		try (Connection con = open("result"); Connection reader = open("result"))
		{
			con.createStatement().execute("CREATE TABLE t(v INT)");
			// Autocommit is turned off after the CREATE, so the table exists for both connections
			// and only the inserts wait on commit or rollback.
			con.setAutoCommit(false);
			con.createStatement().execute("INSERT INTO t VALUES (1)");
			messageResultHandler(new Message(Message.Status.SUCCESS, null, null), con, true);
			// The separate reader sees only committed rows, so a count of 1 shows the commit
			// happened.
			assertEquals(1, rows(reader));
			con.createStatement().execute("INSERT INTO t VALUES (2)");
			messageResultHandler(false, con, true);
			// Still 1 on con itself, so the second insert was undone.
			assertEquals(1, rows(con));
		}
	}
	
	@Test
	void catchHandlerRollsBackAndFinallyHandlerCloses() throws Exception
	{
		Connection con = open("catch");
		con.createStatement().execute("CREATE TABLE t(v INT)");
		con.setAutoCommit(false);
		con.createStatement().execute("INSERT INTO t VALUES (1)");
		Message msg = catchHandler(con, new IllegalStateException("boom"));
		assertEquals(Message.Status.EXCEPTION, msg.getStatus());
		assertTrue(msg.getContent().toString().contains("boom"));
		// The uncommitted insert is gone after the rollback.
		assertEquals(0, rows(con));
		finallyHandler(con);
		assertTrue(con.isClosed());
	}
	
	@Test
	void getParameterGivesNullForAnEmptyString() throws Exception
	{
		HashMap<String, Object> parameter = new HashMap<>();
		parameter.put("s", "");
		parameter.put("n", 5);
		assertNull(getParameter(parameter, "s"));
		// Non-string values come back unchanged.
		assertEquals(5, getParameter(parameter, "n"));
	}
}
