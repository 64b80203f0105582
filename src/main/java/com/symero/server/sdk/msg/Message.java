/*
 * Holds a status, content and attach triple and renders it as a JSON object, either as a string
 * through toString or written straight to an HTTP response. send builds that JSON itself, sets the
 * JSON content type, and hands the text to responseToClient. responseToClient records the outgoing
 * text through Framework.record, then writes it and closes the response writer. send logs any
 * failure instead of throwing it, while responseToClient passes failures to its caller.
 */
package com.symero.server.sdk.msg;

import com.symero.server.sdk.Framework;
import com.symero.utils.string.StringKit;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public final class Message
{
	public static enum Status
	{
		SUCCESS,ERROR,EXCEPTION;
	};
	
	private Status status = null;
	private Object content = null;
	private Object attach = null;
	
	public Message()
	{
		this.status = null;
		this.content = null;
		this.attach = null;
	}
	
	public Message(Status status,Object content,Object attach)
	{
		this.status = status;
		this.content = content;
		this.attach = attach;
	}
	
	public final Status getStatus() { return status; }
	public final void setStatus(Status status) { this.status = status; }
	
	public final Object getContent() { return content; }
	public final void setContent(Object content) { this.content = content; }
	
	public final Object getAttach() { return attach; }
	public final void setAttach(Object attach) { this.attach = attach; }
	
	@Override
	public String toString()
	{
		JSONObject obj = new JSONObject();
		
		// content and attach are added only when non-null. For example, status SUCCESS with
		// content "ok" and no attach yields an object with status and content keys and no attach
		// key.
		obj.put("status",status);
		if(null!=content) obj.put("content", content);
		if(null!=attach) obj.put("attach", attach);
		
		return obj.toString();
	}
	
	public static final void send(HttpServletRequest httpRequest,HttpServletResponse httpResponse,Status status,Object content,Object attach)
	{ 
		// These argument checks sit outside the try, so their exceptions reach the caller instead
		// of being logged.
		if(null==httpRequest) throw new IllegalArgumentException("HTTP_SERVLET_REQUEST_IS_EMPTY");
		if(null==httpResponse) throw new IllegalArgumentException("HTTP_SERVLET_RESPONSE_IS_EMPTY");
		if(null==status) throw new IllegalArgumentException("STATUS_IS_EMPTY");
		
		try
		{
			JSONObject obj = new JSONObject();
	
			obj.put("status",status);
			if(null!=content) obj.put("content", content);
			if(null!=attach) obj.put("attach", attach);
				
			// The header is set before responseToClient writes the body, because headers can no
			// longer change once the body is committed.
			httpResponse.setHeader("Content-type","application/json");
			responseToClient(httpRequest, httpResponse, obj.toString());
		}
		catch(Exception e)
		{
			// This also catches failures from responseToClient, such as a writer that cannot be
			// obtained. Callers of send never see an exception from this block, only a logged
			// stack trace.
			Framework.Log.error(StringKit.getExceptionStackTrace(e));
		}
	}
	
	public static final void responseToClient(HttpServletRequest httpRequest,HttpServletResponse httpResponse,String msg) throws Exception
	{
		if(null==httpRequest) throw new IllegalArgumentException("HTTP_SERVLET_REQUEST_IS_EMPTY");
		if(null==httpResponse) throw new IllegalArgumentException("HTTP_SERVLET_RESPONSE_IS_EMPTY");
		if(null==msg) throw new IllegalArgumentException("MESSAGE_IS_EMPTY");
		
		// Recording happens before the write, so a response is recorded even if writing it then
		// fails.
		Framework.record.httpResponse(httpRequest, msg);
		
		PrintWriter pw = null;
		
		try
		{
			pw = httpResponse.getWriter();
			pw.write(msg);
			pw.flush();
		}
		finally
		{
			// Closing in finally releases the writer even when write or flush throws. Nothing more
			// can be written to this response afterwards.
			if(null!=pw) pw.close();
		}
	}
}
