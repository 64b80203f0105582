/*
 * Publishes a trimmed view of a module's annotation as JSON in answer to GET requests. During
 * init, getRuleObj loads the annotation for the className init parameter and clears its class
 * name, its description and several per-method fields, then keeps the resulting JSON. doGet only
 * sends that stored object. Method names and parameters are left in place, so they remain in the
 * published rule.
 */
package com.symero.server.sdk.servlet;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.module.annotation.object.Method;
import com.symero.server.sdk.module.annotation.object.ModuleAnnotation;
import com.symero.server.sdk.msg.Message;
import com.symero.utils.string.StringKit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * 模块规则
 */
public final class Rule extends HttpServlet {
    private static final long serialVersionUID = -1659891320631641353L;
    
    
    /**
     * 模块类名称
     */
    private String className;
    
    
    /**
     * 规则对象
     */
    private JSONObject ruleObj;
    
    
    /**
     * 获取规则对象
     * @return 规则对象
     */
    private final JSONObject getRuleObj() {
        try {
            // The object returned here is modified in place by the setters below before it is
            // serialized.
            ModuleAnnotation moduleAnnotation = ModuleAnnotation.getModuleAnnotation(className);
            moduleAnnotation.setClassName(null);
            moduleAnnotation.setDescription(null);
            // Each method keeps its name and parameters; its description, anonymous-access flag,
            // frequencies, method type and returns are set to null.
            for ( int i = 0; i < moduleAnnotation.getMethods().length; i++ ) {
                Method method = moduleAnnotation.getMethods()[i];
                method.setDescription(null);
                method.setAnonymousAccess(null);
                method.setFrequencys(null);
                method.setMethodType(null);
                method.setReturns(null);
            }
            // toString must yield JSON text for this parse to succeed.
            return new JSONObject(moduleAnnotation.toString());
        } catch (Exception e) {
            Framework.Log.fatal("Get Rule Object Error: " + System.lineSeparator() + StringKit.getExceptionStackTrace(e));
            // Rethrowing as an unchecked exception makes init itself fail, after the trace has
            // been logged at fatal level.
            throw new RuntimeException("Get Rule Object Error: " + System.lineSeparator() + StringKit.getExceptionStackTrace(e));
        }
    }
    
    
    /**
     * 初始化
     */
    @Override
    public final void init() throws ServletException {
        super.init();
        className = getInitParameter("className");
        // Built once; every later request receives this same JSONObject.
        ruleObj = getRuleObj();
    }
    
    
    /**
     * GET请求
     * @param httpRequest   请求对象
     * @param httpResponse  响应对象
     */
    public final void doGet(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
        //参数判断
        if ( null == httpRequest )
            throw new IllegalArgumentException("HTTP_SERVLET_REQUEST_IS_EMPTY");
        if ( null == httpResponse )
            throw new IllegalArgumentException("HTTP_SERVLET_RESPONSE_IS_EMPTY");
        
        //返回结果
        try {
            if ( null != ruleObj ) {
                Message.send(httpRequest, httpResponse, Message.Status.SUCCESS, ruleObj, null);
            } else {
                // The class name is attached so the error names the module whose rule was
                // unavailable.
                Message.send(httpRequest, httpResponse, Message.Status.ERROR, "GET_MODULE_RULE_ERROR", className);
            }
        } catch (Exception e) {
            // The full trace goes to the log; the client gets only the generic service-error text.
            Framework.Log.error(StringKit.getExceptionStackTrace(e));
            Message.send(httpRequest, httpResponse, Message.Status.EXCEPTION, "GET_MODULE_RULE_EXCEPTION", "服务异常");
        }
    }
    
}
