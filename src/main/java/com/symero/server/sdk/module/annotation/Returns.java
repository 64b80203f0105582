/*
 * Runtime-visible method annotation that holds the list of ReturnResult field descriptions;
 * results defaults to an empty array when omitted.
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
public @interface Returns {

    /**
     * 返回参数 <br>
     */
    ReturnResult[] results() default {};

}
