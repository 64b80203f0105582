/*
 * Base class for HTTP modules, extending AbstractController with a built-in ping method. The
 * four-argument constructor accepts the servlet, request, response and parameter map but stores
 * none of them, so subclasses must keep whatever they need. The annotation on ping declares
 * anonymous GET access and a limit of five calls per second per IP. It also declares no parameters
 * and a single long result named pong.
 */
package com.symero.server.sdk.module;

import com.symero.server.sdk.module.annotation.Frequency;
import com.symero.server.sdk.module.annotation.Method;
import com.symero.server.sdk.module.annotation.ReturnResult;
import com.symero.server.sdk.module.annotation.Returns;
import com.symero.server.sdk.msg.Message;
import com.symero.utils.string.StringKit;

import java.util.HashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public abstract class AbstractModule extends AbstractController {

    /**
     * 构造方法
     */
    public AbstractModule() {
        super();
    }

    /**
     * 构造方法
     * 
     * @param httpServlet 用于接收Servlet
     * @param request 用于提供对HTTP请求信息的访问
     * @param response 用于把HTTP请求的响应结果返回给客户端
     * @param requestParameter 请求参数
     */
    public AbstractModule(HttpServlet httpServlet, HttpServletRequest request,
            HttpServletResponse response, HashMap<String, Object> requestParameter) {
        super();
    }

    /**
     * 测试服务器连通性
     * 
     * @return Message
     */
    @Method(description = "测试服务器连通性", anonymousAccess = true,
            frequencys = @Frequency(source = Frequency.Source.IP, count = 5, unit = Frequency.Unit.SECOND),
            methodType = Method.Type.GET, 
            parameters = {},
            returns = @Returns(results = @ReturnResult(parentId = "", id = "", name = "pong",
                    type = "long", isNecessary = true, description = "系统当前时间（单位：毫秒）")))
    public final Message ping() {
        // A failure while building the JSON is returned as an EXCEPTION message holding the stack
        // trace rather than thrown.
        try {
            JSONObject obj = new JSONObject();
            obj.put("pong", System.currentTimeMillis());
            return new Message(Message.Status.SUCCESS, obj, null);
        } catch (Exception e) {
            return new Message(Message.Status.EXCEPTION, StringKit.getExceptionStackTrace(e), null);
        }
    }
}
