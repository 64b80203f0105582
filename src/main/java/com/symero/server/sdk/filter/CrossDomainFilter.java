/*
 * A servlet filter that writes each header from HttpConfig.HttpHeaderMap onto the response before
 * passing the request down the chain. The headers are therefore in place before any later filter
 * or servlet writes output. The three arguments are checked for null first, and an
 * IllegalArgumentException is thrown before any header is set. Exceptions from later filters or
 * the target are logged through Framework.Log and rethrown.
 */
package com.symero.server.sdk.filter;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.config.HttpConfig;
import com.symero.utils.string.StringKit;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public final class CrossDomainFilter implements Filter {

    /**
     * 构造方法
     */
    public CrossDomainFilter() {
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

        // The cast requires an HTTP container; a non-HTTP response fails here with
        // ClassCastException before the chain runs.
        HttpServletResponse httpResponse = (HttpServletResponse) servletResponse;
        // Headers are set rather than added, so an earlier header of the same name is replaced; an
        // empty map sets nothing.
        for (Map.Entry<String, String> entry : HttpConfig.HttpHeaderMap.entrySet()) {
            // 设置配置中的响应头
            httpResponse.setHeader(entry.getKey(), entry.getValue());
        }

        // Exceptions from the rest of the chain are logged and rethrown to the container.
        try {
            filterChain.doFilter(servletRequest, servletResponse);

        } catch (Exception e) {
            Framework.Log.error(StringKit.getExceptionStackTrace(e));
            throw e;
        }
    }

}
