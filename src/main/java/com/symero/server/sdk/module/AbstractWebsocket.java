/*
 * Base class for websocket handlers, extending AbstractController; subclasses implement connect to
 * return the Message for a new connection. The two-argument constructor ignores its session and
 * parameter map, so subclasses keep them if needed.
 */
package com.symero.server.sdk.module;

import com.symero.server.sdk.msg.Message;

import java.util.HashMap;

import javax.websocket.Session;

public abstract class AbstractWebsocket extends AbstractController {

    /**
     * 构造方法
     */
    public AbstractWebsocket() {
        super();
    }

    /**
     * 构造方法
     * 
     * @param session 用于提供对websocket信息的访问
     * @param requestParameter 请求参数
     */
    public AbstractWebsocket(Session session, HashMap<String, Object> requestParameter) {
        super();
    }

    /**
     * 建立websocket连接
     * 
     * @return Message
     */
    public abstract Message connect();
}
