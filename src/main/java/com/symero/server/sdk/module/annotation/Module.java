/*
 * Runtime-visible type annotation that carries a description of a module; @Inherited lets
 * subclasses of an annotated class report it too.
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
public @interface Module {

    /**
     * 模块的功能描述<br>
     */
    String description();
}
