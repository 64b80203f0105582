/*
 * Runtime-visible type annotation that gives a class an order value for pre-processing; @Inherited
 * passes it to subclasses.
 */
package com.symero.server.sdk.module.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PreExecute {

    /**
     * 用于表示预处理的执行顺序 <br>
     */
    int order();

}
