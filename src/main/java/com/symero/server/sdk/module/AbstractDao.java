/*
 * Base class for data-access code that runs parameter checks through ParameterValidator. It turns
 * the validator's ParameterException into an IllegalParameterException with status ERROR, carrying
 * over the content and attach values. Each method returns normally when the check passes and
 * throws otherwise, so a DAO can call them first, before touching the database. The null checks
 * and the emptiness checks differ only in which validator method runs; what counts as empty is
 * decided by ParameterValidator.
 */
package com.symero.server.sdk.module;

import com.symero.server.sdk.module.exception.IllegalParameterException;
import com.symero.server.sdk.msg.Message;
import com.symero.utils.data.ParameterValidator;

public abstract class AbstractDao {

    /**
     * 校验所有参数均不为 NULL <br>
     * 
     * @param paramArray 指定参数数组
     * @return 无
     */
    protected final void allNotNull(Object[] paramArray) throws IllegalParameterException {
        try {
            // The validator exception is not attached as a cause; only its content and attach
            // survive in the new exception.
            ParameterValidator.allNotNull(paramArray);
        } catch (ParameterValidator.ParameterException e) {
            throw new IllegalParameterException(Message.Status.ERROR, e.getContent(),
                    e.getAttach());
        }
    }

    /**
     * 校验至少有一个参数不为 NULL <br>
     * 
     * @param paramArray 指定参数数组
     * @return 无
     */
    protected final void oneNotNull(Object[] paramArray) throws IllegalParameterException {
        try {
            ParameterValidator.oneNotNull(paramArray);
        } catch (ParameterValidator.ParameterException e) {
            throw new IllegalParameterException(Message.Status.ERROR, e.getContent(),
                    e.getAttach());
        }
    }

    /**
     * 校验所有参数均不为空 <br>
     * 
     * @param paramArray 指定参数数组
     * @return 无
     */
    protected final void allNotEmpty(Object[] paramArray) throws IllegalParameterException {
        try {
            ParameterValidator.allNotEmpty(paramArray);
        } catch (ParameterValidator.ParameterException e) {
            throw new IllegalParameterException(Message.Status.ERROR, e.getContent(),
                    e.getAttach());
        }
    }

    /**
     * 校验至少有一个参数不为空 <br>
     * 
     * @param paramArray 指定参数数组
     * @return 无
     */
    protected final void oneNotEmpty(Object[] paramArray) throws IllegalParameterException {
        try {
            ParameterValidator.oneNotEmpty(paramArray);
        } catch (ParameterValidator.ParameterException e) {
            throw new IllegalParameterException(Message.Status.ERROR, e.getContent(),
                    e.getAttach());
        }
    }
}
