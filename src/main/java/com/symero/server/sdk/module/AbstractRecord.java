package com.symero.server.sdk.module;

import javax.servlet.http.HttpServletRequest;
import javax.websocket.Session;

/**
 * Hooks for recording traffic. HTTP requests and responses are identified by the
 * HttpServletRequest, websocket ones by the Session. Each response is passed as text.
 */
public abstract class AbstractRecord {

    /**
     * 日志记录http请求的记录
     * 
     * @param request http请求信息
     * @return 无
     */
    public abstract void httpRequest(HttpServletRequest request);

    /**
     * 日志记录http请求的响应消息
     * 
     * @param request http请求
     * @param responseMessage http的响应数据
     * @return 无
     */
    public abstract void httpResponse(HttpServletRequest request, String responseMessage);

    /**
     * 日志记录websocket连接请求信息
     * 
     * @param session websocket连接信息
     * @param requestMessage websocket的请求信息
     * @return 无
     */
    public abstract void websocketRequest(Session session, String requestMessage);

    /**
     * 日志记录websocket连接的相应消息
     * 
     * @param session websocket连接请求信息
     * @param responseMessage websocket请求的相应消息
     * @return 无
     */
    public abstract void websocketResponse(Session session, String responseMessage);
}
