/*
 * Runtime-visible method annotation that states an access-rate limit: count calls per unit,
 * counted per account or per IP address. It is used inside Method.frequencys, where ping declares
 * five calls per second per IP.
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
public @interface Frequency {

    /** 频率限制来源 */
    public static enum Source {
        /** 账户 */
        ACCOUNT,

        /** IP地址 */
        IP
    }

    /** 限制的单位 */
    public static enum Unit {

        /** 秒 */
        SECOND,

        /** 分钟 */
        MINUTE,

        /** 小时 */
        HOUR,

        /** 天 */
        DAY
    }

    /**
     * 访问频率限制来源 <br>
     */
    Source source();

    /**
     * 每单位访问次数限制 <br>
     */
    int count();

    /**
     * 限制的单位 <br>
     */
    Unit unit();
}
