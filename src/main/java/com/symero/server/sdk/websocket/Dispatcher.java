/*
 * Serves WebSocket connections at /websocket/{class}/{method}. The class segment is used directly
 * as the module's class name and the method segment selects an annotated method. onOpen rejects
 * unknown or non-WEBSOCKET methods by sending an error and closing; otherwise it sets a 10-second
 * idle timeout. Each text message is parsed as JSON and passes frequency, type and permission
 * checks and parameter validation. A new module instance is then built from the session and the
 * validated map and invoked reflectively, and its Message is sent back as text. The client address
 * used for frequency checks is read through a chain of private fields of the async remote
 * endpoint.
 */
package com.symero.server.sdk.websocket;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.dispatcher.CheckDispatcher;
import com.symero.server.sdk.module.annotation.object.Method;
import com.symero.server.sdk.module.annotation.object.ModuleAnnotation;
import com.symero.server.sdk.module.annotation.object.Parameter;
import com.symero.server.sdk.msg.Message;
import com.symero.utils.string.StringKit;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Random;

import javax.websocket.EndpointConfig;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.RemoteEndpoint;
import javax.websocket.SendHandler;
import javax.websocket.SendResult;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.json.JSONObject;

/**
 * 分发
 */
@ServerEndpoint(value="/websocket/{class}/{method}")
public final class Dispatcher {
    
    
    /**
     * 匿名连接超时时长
     */
    private static final long ANONYMOUS_CONNECTION_TIMEOUT = 10000;
    
    
    
    /**
     * 获取客户端ip
     * @param session 会话
     * @return 客户端ip
     */
    private final String getClientIp(Session session) {
        // The client address is not taken from a public accessor here but read reflectively from
        // nested private fields of the async endpoint.
        RemoteEndpoint.Async async = session.getAsyncRemote();
        // Each '#'-separated name is one field hop, and any missing link yields null and the
        // fallback below.
        InetSocketAddress address = (InetSocketAddress) getFieldInstance(async, "base#socketWrapper#socket#sc#remoteAddress");
        if (null != address) {
            return address.getAddress().getHostAddress();
        }
        //反射获取失败,使用随机ip
        Framework.Log.error("Websocket Get Client Ip Address Error");
        // When the lookup fails, a random address is built so the frequency check still receives a
        // non-null IP; each call produces a new value.
        Random random = new Random();
        StringBuilder ip = new StringBuilder();
        // Appends four numbers from 0 to 255, each followed by a dot, e.g. "10.7.200.3.".
        for(int i=0; i<4; i++) {
            ip.append(random.nextInt(256)).append(".");
        }
        return ip.toString().substring(0, ip.length()-1);
    }
    
    
    /**
     * 获取字段实例
     * @param obj       类对象
     * @param fieldPath 字段路径
     * @return 字段对象
     */
    private final Object getFieldInstance(Object obj, String fieldPath) {
        // Example: "a#b" reads field a of obj, then field b of that value. obj is reassigned at
        // each hop, so the next lookup uses the runtime class of the current value.
        String[] fields = fieldPath.split("#"); 
        for(String field : fields){ 
       	 	obj = getField(obj, obj.getClass(), field); 
       	 	// Stops at the first null so getClass is never called on null in the next hop.
       	 	if (null == obj) return null;
        }
       return obj;
    }
    
    
    /**
     * 获取字段
     * @param obj       类对象
     * @param clazz     类
     * @param fieldName 字段名称
     * @return 字段值
     */
    private final Object getField(Object obj, Class<?> clazz, String fieldName) {
        // Walks from the given class up through its superclasses, stopping before Object, so a
        // field declared by any ancestor is found.
        for (; Object.class != clazz; clazz = clazz.getSuperclass()) {
            try {
                // getDeclaredField sees private fields, but only those of this exact class, hence
                // the loop over superclasses.
                Field field = clazz.getDeclaredField(fieldName); 
                // setAccessible lets private fields be read; if it or the lookup throws, the empty
                // catch moves on to the superclass as if the field were missing.
                field.setAccessible(true); 
                return field.get(obj);
            } catch (Exception e) {}
        }
        // Reached when no class in the chain declares the field name.
        return null;
    }
    
    
    /**
     * 打开连接
     * @param session       会话对象
     * @param endpointConfig 端点配置对象
     * @param className     类名称
     * @param methodName    方法名称
     */
    @OnOpen
    public final void onOpen(Session session, EndpointConfig endpointConfig, @PathParam("class") String className, @PathParam("method") String methodName) {
        //逻辑处理
        try {
            // The method is resolved at connection time, so a bad method name is rejected before
            // any message arrives.
            ModuleAnnotation moduleAnnotation = ModuleAnnotation.getModuleAnnotation(className);
            Method[] methodArray = moduleAnnotation.getMethods();
            Method invokeMethod = null;
            for ( int i = 0; i < methodArray.length; i++ ) {
                Method method = methodArray[i];
                // Matching ignores case and the first match wins.
                if ( method.getName().equalsIgnoreCase(methodName) ) {
                    invokeMethod = method;
                    break;
                }
            }
            if ( null == invokeMethod ) {
                // The session is closed in the send handler, after the write completes, so the
                // error text goes out before the connection drops; close failures are ignored.
                session.getAsyncRemote().sendText(new Message(Message.Status.ERROR, "NO_MODULE_METHOD", "没有找到模块方法").toString(), new SendHandler(){
                    @Override
                    public void onResult(SendResult sendResult) {
                        try {
                            session.close();
                        } catch (Exception e) {}
                    }
                });
                return;
            }
            
            //请求类型
            if ( !com.symero.server.sdk.module.annotation.Method.Type.WEBSOCKET.toString().equalsIgnoreCase(invokeMethod.getMethodType().toString()) ) {
                session.getAsyncRemote().sendText(new Message(Message.Status.ERROR, "REQUEST_TYPE_CHECK_ERROR", "请求类型与接口不一致").toString(), new SendHandler(){
                    @Override
                    public void onResult(SendResult sendResult) {
                        try {
                            session.close();
                        } catch (Exception e) {}
                    }
                });
                return;
            }
            
            //接收消息最大空闲时长,超时断开连接
            session.setMaxIdleTimeout(ANONYMOUS_CONNECTION_TIMEOUT);
        } catch ( Exception e ) {
            Framework.Log.error(StringKit.getExceptionStackTrace(e));
            // Any exception during open, such as an unknown class name, ends the same way: error
            // text first, then close.
            session.getAsyncRemote().sendText(new Message(Message.Status.EXCEPTION, "OPEN_EXCEPTION", "服务异常").toString(), new SendHandler(){
                @Override
                public void onResult(SendResult sendResult) {
                    try {
                        session.close();
                    } catch (Exception e) {}
                }
            });
        }
    }
    
    
    /**
     * 关闭连接
     * @param session 会话对象
     */
    @OnClose
    public final void onClose(Session session) {

    }
    
    
    /**
     * 连接错误
     * @param session   会话对象
     * @param throwable 异常对象
     */
    @OnError
    public final void onError(Session session, Throwable throwable) {

    }
    
    
    /**
     * 消息处理
     * @param session       会话对象
     * @param message       消息内容
     * @param className     类名称
     * @param methodName    方法名称
     */
    @OnMessage
    public final void onMessage(Session session, String message, @PathParam("class") String className, @PathParam("method") String methodName) {
        try { 
            //接口方法对象
            ModuleAnnotation moduleAnnotation = ModuleAnnotation.getModuleAnnotation(className);
            // The annotation is looked up again for every message from the path parameter; nothing
            // from onOpen is kept on this instance.
            Method[] methodArray = moduleAnnotation.getMethods();
            Method invokeMethod = null;
            for ( int i = 0; i < methodArray.length; i++ ) {
                Method method = methodArray[i];
                if ( method.getName().equalsIgnoreCase(methodName) ) {
                    invokeMethod = method;
                    break;
                }
            }
            if ( null == invokeMethod ) {
                // Unlike the later checks in this method, a missing method also closes the
                // connection.
                session.getAsyncRemote().sendText(new Message(Message.Status.ERROR, "NO_MODULE_METHOD", "没有找到模块方法").toString(), new SendHandler(){
                    @Override
                    public void onResult(SendResult sendResult) {
                        try {
                            session.close();
                        } catch (Exception e) {}
                    }
                });
                return;
            }
            
            //请求记录
            Framework.record.websocketRequest(session, message);
            
            //获取json对象
            JSONObject messageObj = null;
            try {
                // The message must be a JSON object; anything else gets an error reply but the
                // session stays open.
                messageObj = new JSONObject(message);
            } catch (Exception e) {
                session.getAsyncRemote().sendText(new Message(Message.Status.ERROR, "INVALID_MESSAGE_FORMAT", "非法消息格式").toString());
                return;
            }
            
            //Account-Token
            String accountToken = null;
            if ( messageObj.has(Framework.ACCOUNT_TOKEN) ) {
                // The token travels inside each message body rather than in the handshake, and
                // stays null when the key is absent.
                accountToken = messageObj.getString(Framework.ACCOUNT_TOKEN);
            }
            
            //频率检测
            //Account-Token,客户端ip,接口名称
            String result = CheckDispatcher.checkFrequency(accountToken, this.getClientIp(session), moduleAnnotation, invokeMethod);
            // A non-null result is the rejection reason. The address checked is the reflected one
            // or, failing that, the random fallback.
            if ( null != result ) {
                session.getAsyncRemote().sendText(new Message(Message.Status.ERROR, "FREQUENCY_CHECK_ERROR", result).toString());
                return;
            }
            
            //请求类型
            if ( !com.symero.server.sdk.module.annotation.Method.Type.WEBSOCKET.toString().equalsIgnoreCase(invokeMethod.getMethodType().toString()) ) {
                // Repeats the open-time type check for each message; here the session is left open
                // after the error.
                session.getAsyncRemote().sendText(new Message(Message.Status.ERROR, "REQUEST_TYPE_CHECK_ERROR", "请求类型与接口不一致").toString());
                return;
            }
            
            //需要权限判断
            if ( !invokeMethod.getAnonymousAccess() ) {
                //Account-Token为空, 非匿名接口需要Account-Token
                if ( null == accountToken ) {
                    // Non-anonymous methods fail early when no token was sent, before
                    // checkPermission is called.
                    session.getAsyncRemote().sendText(new Message(Message.Status.ERROR, "NO_ACCOUNT_TOKEN", "没有账户token").toString());
                    return;
                }
                //权限判断
                if ( !CheckDispatcher.checkPermission(accountToken, moduleAnnotation, invokeMethod) ) {
                    session.getAsyncRemote().sendText(new Message(Message.Status.ERROR, "NO_PERMISSION", "没有接口操作权限").toString());
                    return;
                }
            }
            
            //参数校验
            HashMap<String, Object> validParameter = new HashMap<>();
            Parameter[] invokeMethodParameterArray = invokeMethod.getParameters();
            if ( null != invokeMethodParameterArray ) {    //不为空,判断参数
                for ( int i = 0; i < invokeMethodParameterArray.length; i++ ) {
                    Parameter invokeMethodParameter = invokeMethodParameterArray[i];
                    // optString with a null default passes null for an absent key, leaving
                    // parameterHandler to decide whether that is acceptable.
                    String parameterValue = messageObj.optString(invokeMethodParameter.getName(), null);
                    Message handleResult = CheckDispatcher.parameterHandler(parameterValue, invokeMethodParameter, validParameter);
                    if ( null != handleResult && Message.Status.SUCCESS != handleResult.getStatus() ) {
                        // The failing Message is sent unchanged and validation stops at the first
                        // bad parameter.
                        session.getAsyncRemote().sendText(handleResult.toString());
                        return;
                    }
                }
            }
            
            //参数验证通过
            validParameter.put(Framework.WEBSOCKET_CLIENT_SESSION, session);
            // These entries are put after the parameter loop, so they replace any validated
            // parameter of the same name. The token key appears only when the message carried one.
            if ( null != accountToken ) {
                validParameter.put(Framework.ACCOUNT_TOKEN, accountToken);
            }
            
            //转发到模块
            Object[] params = new Object[]{session, validParameter};
            // Must line up with params: the module class needs a public constructor taking exactly
            // a Session and a HashMap, in that order.
            Class<?>[] paramsType = new Class[]{Session.class, HashMap.class};
            try {
                Class<?> websocketClass = Class.forName(className);
                // The Java method must have exactly the annotated name and take no arguments.
                java.lang.reflect.Method classMethod = websocketClass.getMethod(invokeMethod.getName());
                Constructor<?> constructor = websocketClass.getConstructor(paramsType);
                // A fresh module instance is created for every message.
                Object moduleInstance = constructor.newInstance(params);
                Message resultMsg = (Message) classMethod.invoke(moduleInstance);
                // The result's status, content and attach are copied into a new Message, and its
                // string form is sent as text.
                session.getAsyncRemote().sendText(new Message(resultMsg.getStatus(), resultMsg.getContent(), resultMsg.getAttach()).toString());
            } catch ( Exception e ) {
                Framework.Log.error(StringKit.getExceptionStackTrace(e));
                session.getAsyncRemote().sendText(new Message(Message.Status.EXCEPTION, "INVOKE_MODULE_EXCEPTION", "服务异常").toString());
                // The session stays open after an invoke failure; only the error text is sent.
                return;
            }
        } catch ( Exception e) {
            // Catches anything else, such as an unknown class name, and also leaves the connection
            // open.
            Framework.Log.error(StringKit.getExceptionStackTrace(e));
            session.getAsyncRemote().sendText(new Message(Message.Status.EXCEPTION, "MESSAGE_EXCEPTION", "服务异常").toString());
        }
    }
    
}
