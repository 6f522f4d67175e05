/*
 * Runs before every handler and blocks controller methods annotated with FeignClientAnnotation
 * unless the Feign-Token header names a key currently present in Redis. All other handlers,
 * including ones that are not HandlerMethods, pass without a check. A refusal is thrown as
 * ControllerException with the key not_permit, so ExceptionAdvice turns it into an error result
 * instead of a false return.
 */
package com.crm.rely.backend.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.exception.ControllerException;
import com.crm.rely.backend.service.RedisService;
import com.google.common.base.Strings;

/**
 * 服务间调用校验: 标有 FeignClientAnnotation 的接口只接受 Feign-Token 仍在 Redis 中的请求
 */
public class FeignTokenInterceptor extends HandlerInterceptorAdapter {

    private final RedisService redisService;

    public FeignTokenInterceptor(RedisService redisService) {
        this.redisService = redisService;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The annotation is looked up on the method only, not on the controller class.
        if (handler instanceof HandlerMethod && ((HandlerMethod) handler).hasMethodAnnotation(FeignClientAnnotation.class)) {
            String feignToken = request.getHeader("Feign-Token");
            // Only the key's presence matters; the stored value is never compared.
            if (Strings.isNullOrEmpty(feignToken) || redisService.getString(feignToken) == null) {
                throw new ControllerException("not_permit");
            }
        }
        return true;
    }
}
