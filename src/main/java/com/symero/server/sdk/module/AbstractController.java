/*
 * Base class that helps a handler finish a JDBC transaction and read request parameters. A handler
 * calls messageResultHandler after its work to commit or roll back according to the Message
 * status. It calls catchHandler in its catch block to roll back and turn the exception into an
 * EXCEPTION message, and finallyHandler last to close the connection. Every method that takes a
 * connection throws IllegalArgumentException when it is null.
 */
package com.symero.server.sdk.module;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.module.annotation.Parameter;
import com.symero.server.sdk.msg.Message;
import com.symero.utils.string.StringKit;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;

public class AbstractController {

    /**
     * 构造方法
     */
    public AbstractController() {
        super();
    }

    /**
     * 消息返回处理
     * 
     * @param msg 消息
     * @param con 数据库链接
     * @param directCommit 事务是否立即提交
     * @return void
     */
    protected final void messageResultHandler(Message msg, Connection con, boolean directCommit)
            throws Exception {
        if (null == msg) {
            throw new IllegalArgumentException("MESSAGE_IS_EMPTY");
        }
        if (null == con) {
            throw new IllegalArgumentException("CONNECTION_IS_EMPTY");
        }

        // Any status other than SUCCESS rolls back, but only when auto-commit is off. On SUCCESS
        // the commit happens only if directCommit is true; otherwise the transaction stays open
        // for the caller.
        if (Message.Status.SUCCESS != msg.getStatus()) {
            if (!con.getAutoCommit()) {
                con.rollback();
            }

        } else if (directCommit) {
            con.commit();
        }
    }

    /**
     * 消息返回处理
     * 
     * @param result 返回结果，true代表的是消息正常、false代表的是消息异常
     * @param con 数据库链接
     * @param directCommit 事务是否立即提交
     * @return void
     * @throws Exception
     */
    protected final void messageResultHandler(boolean result, Connection con, boolean directCommit)
            throws Exception {
        if (null == con) {
            throw new IllegalArgumentException("CONNECTION_IS_EMPTY");
        }

        // The boolean becomes a SUCCESS or ERROR message, so both overloads share one commit and
        // rollback path.
        Message msg = new Message();
        // 设置Message返回结果
        if (result) {
            msg.setStatus(Message.Status.SUCCESS);
        } else {
            msg.setStatus(Message.Status.ERROR);
        }

        messageResultHandler(msg, con, directCommit);
    }

    /**
     * 异常捕获处理
     * 
     * @param con 数据库链接
     * @param catchException 异常信息
     * @return Message
     */
    protected final Message catchHandler(Connection con, Exception catchException) {
        if (null == con) {
            throw new IllegalArgumentException("CONNECTION_IS_EMPTY");
        }
        if (null == catchException) {
            throw new IllegalArgumentException("CATCH_EXCEPTION_IS_EMPTY");
        }

        // If the rollback itself fails, the returned message carries that failure's stack trace in
        // place of the caught exception's, and the failure is also logged.
        try {
            // 数据库链接存在且未开启自动提交时，进行回滚操作
            if (null != con && !con.getAutoCommit()) {
                con.rollback();
            }
            return new Message(Message.Status.EXCEPTION,
                    StringKit.getExceptionStackTrace(catchException), null);
        } catch (Exception e) {
            Framework.Log.error(StringKit.getExceptionStackTrace(e));
            return new Message(Message.Status.EXCEPTION, StringKit.getExceptionStackTrace(e), null);
        }
    }

    /**
     * 最后处理事项，此处关闭数据库链接
     * 
     * @param con 数据库链接
     * @return void
     */
    protected final void finallyHandler(Connection con) {
        if (null == con) {
            throw new IllegalArgumentException("CONNECTION_IS_EMPTY");
        }
        // A failure while closing is logged and swallowed, so a close error does not reach the
        // caller.
        try {
            if (null != con) {
                con.close();
            }
        } catch (Exception e) {
            Framework.Log.error(StringKit.getExceptionStackTrace(e));
        }
    }

    /**
     * 用于获取指定的参数
     * 
     * @param parameter 请求参数
     * @param paramName 指定参数名称
     * @return 参数
     */
    protected final Object getParameter(HashMap<String, Object> parameter, String paramName) {
        // A missing key and a null value both give null.
        Object obj = parameter.get(paramName);
        if (null == obj) {
            return null;
        }

        // The runtime class is matched by simple name, case-insensitively, against the
        // Parameter.Type names, so String matches STRING. A String of length zero, such as "", is
        // returned as null, and values of other classes come back unchanged.
        String simpleName = obj.getClass().getSimpleName();
        if (simpleName.equalsIgnoreCase(Parameter.Type.STRING.toString())) {
            if (0 >= ((String) obj).length()) {
                obj = null;
            }
        } else if (simpleName.equalsIgnoreCase(Parameter.Type.INTEGER.toString())) {
            if (0 >= String.valueOf(((Integer) obj).intValue()).length()) {
                obj = null;
            }
        } else if (simpleName.equalsIgnoreCase(Parameter.Type.BIGDECIMAL.toString())) {
            if (0 >= ((BigDecimal) obj).toString().length()) {
                obj = null;
            }
        } else if (simpleName.equalsIgnoreCase(Parameter.Type.LONG.toString())) {
            if (0 >= String.valueOf(((Long) obj).longValue()).length()) {
                obj = null;
            }
        }

        return obj;
    }
}
