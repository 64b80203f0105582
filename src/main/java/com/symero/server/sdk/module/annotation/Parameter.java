package com.symero.server.sdk.module.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes one request parameter. format is a regular expression and formatPrompt explains it.
 * getParameter matches Type names against class simple names, so renaming a constant changes that
 * lookup.
 */
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Parameter {

    /** 参数类型 */
    public static enum Type {
        /** 字符串 */
        STRING,

        /** 整型数值 */
        INTEGER,

        /** 高精度数值 */
        BIGDECIMAL,

        /** 长整型数值 */
        LONG,
    }

    /**
     * 参数的名称 <br>
     */
    String name();

    /**
     * 参数文本 <br>
     */
    String text();

    /**
     * 参数类型 <br>
     */
    Type type();

    /**
     * 参数是否允许为空 <br>
     */
    boolean allowNull();

    /**
     * 参数正则校验 <br>
     */
    String format();

    /**
     * 参数正则校验说明 <br>
     */
    String formatPrompt();

    /**
     * 参数的备注信息 <br>
     */
    String remark();
}
