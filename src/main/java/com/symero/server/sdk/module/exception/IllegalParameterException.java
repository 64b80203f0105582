/*
 * Wraps a Message for callers to read through getExceptionMessage. The message is built with
 * status ERROR whatever status is passed, and holds the given content and attach.
 */
package com.symero.server.sdk.module.exception;

import com.symero.server.sdk.msg.Message;

public class IllegalParameterException extends Exception
{
	private static final long serialVersionUID = 6188203953142242528L;
	
	/**
	 * 错误信息
	 */
	private Message msg = null;
	
	/**
	 * 异常里要传递的错误信息
	 * @param status
	 * @param content
	 * @param attach
	 */
	public IllegalParameterException(Message.Status status,String content,String attach)
	{
		msg = new Message();
		msg.setStatus(Message.Status.ERROR);
		msg.setContent(content);
		msg.setAttach(attach);
	}
	
	/**
	 * 获取异常里的错误信息
	 * @return 返回异常里的错误信息
	 */
	public final Message getExceptionMessage()
	{
		return msg;
	}
}
