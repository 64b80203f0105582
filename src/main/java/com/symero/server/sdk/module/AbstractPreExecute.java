package com.symero.server.sdk.module;

/**
 * Preprocessing step. run may throw, and the PreExecute annotation's order gives its position.
 */
public abstract class AbstractPreExecute {

    /**
     * 执行预处理操作
     * 
     * @return void
     * @throws Exception
     */
    public abstract void run() throws Exception;
}
