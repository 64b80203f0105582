package com.symero.server.sdk.module;

/**
 * Contract for a logging backend: an init/release pair plus one method per level, each taking an
 * already formatted string.
 */
public abstract class AbstractLog {

    /**
     * 日志初始化<br>
     * 
     * @return 返回值
     */
    public abstract boolean init();

    /**
     * 日志释放
     * 
     * @return 无
     */
    public abstract void release();

    /**
     * 写调试级别的日志
     * 
     * @param message 字符串形式的信息
     * @return 无
     */
    public abstract void debug(String message);

    /**
     * 写info级别的日志
     * 
     * @param message 字符串形式的信息
     * @return 无
     */
    public abstract void info(String message);

    /**
     * 写警告级别的日志
     * 
     * @param message 字符串形式的信息
     * @return 无
     */
    public abstract void warn(String message);

    /**
     * 写错误级别的日志
     * 
     * @param message 字符串形式的信息
     * @return 无
     */
    public abstract void error(String message);

    /**
     * 写致命级别的日志
     * 
     * @param message 字符串形式的信息
     * @return 无
     */
    public abstract void fatal(String message);
}
