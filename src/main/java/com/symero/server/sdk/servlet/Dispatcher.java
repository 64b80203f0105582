/*
 * Routes each HTTP request to a method of the module class described by a ModuleAnnotation. The
 * last URI segment picks the annotated method. The request then passes, in order, a frequency
 * check, an HTTP verb check, a permission check (unless the method allows anonymous access) and
 * per-parameter validation. Any failure sends an ERROR reply and stops. Validated values collect
 * in a map, which goes with the servlet, request and response to a fresh module instance built by
 * reflection; the Message its method returns is sent back.
 */
package com.symero.server.sdk.servlet;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.dispatcher.CheckDispatcher;
import com.symero.server.sdk.module.annotation.object.Method;
import com.symero.server.sdk.module.annotation.object.ModuleAnnotation;
import com.symero.server.sdk.module.annotation.object.Parameter;
import com.symero.server.sdk.msg.Message;
import com.symero.utils.string.StringKit;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 分发器
 */
@SuppressWarnings("rawtypes")
public final class Dispatcher extends HttpServlet {
    private static final long serialVersionUID = 7037746231015782184L;
    
    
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
        // Resolved once at init and then read by every request that service handles.
        className = getInitParameter("className");
        moduleAnnotation = ModuleAnnotation.getModuleAnnotation(className);
    }
    
    
    /**
     * 请求分发
     * @param request 请求对象
     * @param response 响应对象
     */
    @Override
    protected final void service(HttpServletRequest request, HttpServletResponse response) {
        //参数判断
        if ( null == request )
            throw new IllegalArgumentException("HTTP_SERVLET_REQUEST_IS_EMPTY");
        if ( null == response )
            throw new IllegalArgumentException("HTTP_SERVLET_RESPONSE_IS_EMPTY");
        
        //逻辑处理
        try {
            //请求记录
            Framework.record.httpRequest(request);
            
            //方法名称
            String uri = request.getRequestURI();
            // Example: "/app/user/login" splits into "", "app", "user", "login", so the method
            // name is "login". A URI of "/" yields an empty array because split drops trailing
            // empty strings, and the next check rejects it.
            String[] uriArr = uri.split("/");
            if ( 0 >= uriArr.length ) {
                Message.send(request, response, Message.Status.ERROR, "INVALID_REQUEST_URI", String.format("非法路径: %s", uri));
                return;
            }
            String invokeMethodName = uriArr[uriArr.length-1];
            
            //接口方法对象
            Method[] methodArray = moduleAnnotation.getMethods();
            Method invokeMethod = null;
            // Names are matched ignoring case and the first match wins, so "LOGIN" finds a method
            // declared as "login".
            for ( int i = 0; i < methodArray.length; i++ ) {
                Method method = methodArray[i];
                if ( method.getName().equalsIgnoreCase(invokeMethodName) ) {
                    invokeMethod = method;
                    break;
                }
            }
            if ( null == invokeMethod ) {
                Message.send(request, response, Message.Status.ERROR, "NO_MODULE_METHOD", "没有找到模块方法");
                return;
            }
            
            //频率检测
            String result = CheckDispatcher.checkFrequency(request.getParameter(Framework.ACCOUNT_TOKEN), request.getRemoteAddr(), moduleAnnotation, invokeMethod);
            if ( null != result ) {
                Message.send(request, response, Message.Status.ERROR, "FREQUENCY_CHECK_ERROR", result);
                return;
            }
            
            //请求类型
            if ( !request.getMethod().equalsIgnoreCase(invokeMethod.getMethodType().toString()) ) {
                Message.send(request, response, Message.Status.ERROR, "REQUEST_TYPE_CHECK_ERROR", "请求类型与接口不一致");
                return;
            }
            
            //权限检测
            if ( !invokeMethod.getAnonymousAccess() && !CheckDispatcher.checkPermission(request.getParameter(Framework.ACCOUNT_TOKEN), moduleAnnotation, invokeMethod) ) {
                Message.send(request, response, Message.Status.ERROR, "NO_PERMISSION", "没有接口操作权限");
                return;
            }
            
            //参数校验
            HashMap<String, Object> validParameter = new HashMap<>();
            Parameter[] invokeMethodParameterArray = invokeMethod.getParameters();
            // A method with no declared parameters skips validation and hands the module an empty
            // map.
            if ( null != invokeMethodParameterArray ) {    //不为空,判断参数
                for ( int i = 0; i < invokeMethodParameterArray.length; i++ ) {
                    Parameter invokeMethodParameter = invokeMethodParameterArray[i];
                    String parameterValue = request.getParameter(invokeMethodParameter.getName());
                    Message handleResult = CheckDispatcher.parameterHandler(parameterValue, invokeMethodParameter, validParameter);
                    // A null result counts as a pass. Only a non-SUCCESS Message aborts, and it is
                    // forwarded unchanged as the reply, so validation stops at the first bad
                    // parameter.
                    if ( null != handleResult && Message.Status.SUCCESS != handleResult.getStatus() ) {
                        Message.send(request, response, handleResult.getStatus(), handleResult.getContent(), handleResult.getAttach());
                        return;
                    }
                }
            }
            
            //参数验证通过
            //验证分发到模块
            String className = moduleAnnotation.getClassName();
            String methodName = invokeMethod.getName();
            // params and paramsType must stay aligned, because the constructor is looked up by
            // exactly these four types in this order.
            Object[] params = new Object[]{this, request, response, validParameter};
            Class<?>[] paramsType = new Class[]{HttpServlet.class, HttpServletRequest.class, HttpServletResponse.class, HashMap.class};
            try {
                Class<?> moduleClass = Class.forName(className);
                // The module method is looked up by its annotated name with no parameters. The
                // Java method name must therefore match exactly, even though the URI match above
                // ignores case.
                java.lang.reflect.Method classMethod = moduleClass.getMethod(methodName);
                Constructor<?> constructor = moduleClass.getConstructor(paramsType);
                // A new module instance is built for every request, holding this servlet, the
                // request, the response and the validated map.
                Object moduleInstance = constructor.newInstance(params);
                // The invoked method must return a Message; any other type fails the cast and is
                // reported by the catch below.
                Message resultMsg = (Message) classMethod.invoke(moduleInstance);
                Message.send(request, response, resultMsg.getStatus(), resultMsg.getContent(), resultMsg.getAttach());
            } catch ( Exception e ) {
                // Reflection and module failures are logged here, while the outer catch below
                // replies without logging.
                Framework.Log.error(StringKit.getExceptionStackTrace(e));
                Message.send(request, response, Message.Status.EXCEPTION, "INVOKE_MODULE_EXCEPTION", "服务异常");
            }
        } catch ( Exception e ) {
            Message.send(request, response, Message.Status.EXCEPTION, "SERVICE_EXCEPTION", "服务异常");
        }
    }
}
