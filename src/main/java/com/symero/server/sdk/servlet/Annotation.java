/*
 * Serves a module's annotation description as JSON in answer to GET requests. init reads the
 * className init parameter and resolves its ModuleAnnotation once. doGet then reuses that same
 * object on every request and replies with either the serialized annotation or an error that
 * carries the class name.
 */
package com.symero.server.sdk.servlet;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.module.annotation.object.ModuleAnnotation;
import com.symero.server.sdk.msg.Message;
import com.symero.utils.string.StringKit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * 模块注解
 */
public final class Annotation extends HttpServlet {
    private static final long serialVersionUID = -5792811932165278934L;
    
    
    /**
     * 模块类名称
     */
    private String className;
    
    
    /**
     * 模块注解对象
     */
    private ModuleAnnotation moduleAnnotation;
    
    
    
    /**
     * 初始化
     */
    @Override
    public final void init() throws ServletException {
        super.init();
        // Both the lookup below and the error reply in doGet use this value; without the init
        // parameter it is null.
        className = getInitParameter("className");
        moduleAnnotation = ModuleAnnotation.getModuleAnnotation(className);
    }
    
    
    /**
     * GET请求
     * @param request   请求对象
     * @param response  响应对象
     */
    public final void doGet(HttpServletRequest request, HttpServletResponse response) {
        //参数判断
        if ( null == request )
            throw new IllegalArgumentException("HTTP_SERVLET_REQUEST_IS_EMPTY");
        if ( null == response )
            throw new IllegalArgumentException("HTTP_SERVLET_RESPONSE_IS_EMPTY");
        
        //返回结果
        try {
            // A null here means init could not resolve the annotation, so the client gets an ERROR
            // reply with the class name attached instead of an exception.
            if ( null != moduleAnnotation ) {
                // The content type is set only on this success branch; the error branches below do
                // not set it here.
                response.setHeader("Content-type", "application/json");
                // Rebuilding the object from toString requires the annotation's string form to be
                // valid JSON text; otherwise the parse throws and the catch below reports an
                // exception.
                JSONObject maObj = new JSONObject(moduleAnnotation.toString());
                Message.send(request, response, Message.Status.SUCCESS, maObj, null);
            } else {
                Message.send(request, response, Message.Status.ERROR, "GET_MODULE_ANNOTATION_ERROR", className);
            }
        } catch (Exception e) {
            // The full stack trace goes to the log, while the client sees only a generic
            // service-error message.
            Framework.Log.error(StringKit.getExceptionStackTrace(e));
            Message.send(request, response, Message.Status.EXCEPTION, "GET_MODULE_ANNOTATION_EXCEPTION", "服务异常");
        }
    }
    
}
