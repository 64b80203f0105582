package com.symero.server.sdk.filter;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.config.HttpConfig;
import com.symero.utils.string.StringKit;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Servlet filter that sets the request and response character encodings from HttpConfig, then
 * passes control down the chain.
 */
public final class CharacterEncodeFilter implements Filter {

    /**
     * 构造方法
     */
    public CharacterEncodeFilter() {
        super();
    }

    @Override
    public final void init(FilterConfig filterConfig) {
        // 空方法
    }

    @Override
    public final void destroy() {
        // 空方法
    }

    @Override
    public final void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
            FilterChain filterChain) throws IOException, ServletException {
        if (null == servletRequest) {
            throw new IllegalArgumentException("SERVLET_REQUEST_IS_EMPTY");
        }
        if (null == servletResponse) {
            throw new IllegalArgumentException("SERVLET_RESPONSE_IS_EMPTY");
        }
        if (null == filterChain) {
            throw new IllegalArgumentException("FILTER_CHAIN_IS_EMPTY");
        }

        // The request encoding has to be set before anything reads parameters or the body, so it
        // runs ahead of the chain. An exception from this filter or from any later filter or
        // servlet is logged here and rethrown to the container.
        try {
            // 设置servlet请求编码格式
            servletRequest.setCharacterEncoding(HttpConfig.REQUEST_CHARACTER_ENCODING);

            // 设置response返回数据的编码
            servletResponse.setCharacterEncoding(HttpConfig.RESPONSE_CHARACTER_ENCODING);

            filterChain.doFilter(servletRequest, servletResponse);

        } catch (Exception e) {
            Framework.Log.error(StringKit.getExceptionStackTrace(e));
            throw e;
        }
    }

}
