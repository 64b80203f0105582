/*
 * Runtime-visible annotation that describes one field of a JSON result, with parentId naming the
 * node the field sits under. Returns.results holds a list of these, and every member must be given
 * because none has a default.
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
public @interface ReturnResult {

    /**
     * 内部json字段所绑定的父节点ID <br>
     */
    String parentId();

    /**
     * 内部json字段ID <br>
     */
    String id();

    /**
     * 内部json字段名称 <br>
     */
    String name();

    /**
     * 内部json字段类型 <br>
     */
    String type();

    /**
     * 是否为必传内容 <br>
     */
    boolean isNecessary();

    /**
     * 返回参数的描述 <br>
     */
    String description();

}
