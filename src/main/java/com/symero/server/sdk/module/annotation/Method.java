/*
 * Runtime-visible method annotation that gathers an endpoint's metadata and nests Frequency,
 * Parameter and Returns annotations. No member has a default, so every use must set all of them,
 * as ping does with an empty parameters array.
 */
package com.symero.server.sdk.module.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Method {

    /** 方法请求类型 */
    public static enum Type {
        GET, POST, WEBSOCKET
    }

    /**
     * 方法描述 <br>
     */
    String description();

    /**
     * 是否允许匿名访问 <br>
     */
    boolean anonymousAccess();

    /**
     * 频率限制 <br>
     */
    Frequency[] frequencys();

    /**
     * 方法请求类型 <br>
     */
    Type methodType();

    /**
     * 参数 <br>
     */
    Parameter[] parameters();

    /**
     * 返回结果 <br>
     */
    Returns returns();

}
