/*
 * Stamps each outgoing Feign request with Access-Token, Language and a fresh per-call Feign-Token
 * header, copying token and language from the current web request when there is one. Each call
 * also saves the access token in Redis under the new Feign-Token key, with 300000L as the third
 * argument.
 */
package com.crm.ib.task.configuration;

import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.UUIDUtil;
import com.google.common.base.Strings;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Configuration
public class FeignConfiguration implements RequestInterceptor {
    @Autowired
    private RedisService redisService;

    @Override
    public void apply(RequestTemplate requestTemplate) {
        // This is null when the call runs outside an HTTP request thread, such as a scheduled job,
        // so token and language stay null.
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        String token = null;
        String language = null;
        if (null != sra) {
            HttpServletRequest httpServletRequest = sra.getRequest();
            token = httpServletRequest.getHeader("Access-Token");
            language = httpServletRequest.getHeader("Language");
        }

        String feignToken = UUIDUtil.getUUID();
        // With no incoming token, the generated UUID also serves as the access token, so
        // Access-Token and Feign-Token carry the same value.
        if (Strings.isNullOrEmpty(token)) {
            token = feignToken;
        }

        requestTemplate.header("Access-Token", token);
        requestTemplate.header("Feign-Token", feignToken);
        requestTemplate.header("Language", language);

        // A Redis failure is only printed, and the request still goes out with its headers already
        // set.
        try {
            redisService.saveObject(feignToken, token, 300000L);
        } catch (ServiceException we) {
            we.printStackTrace();
        }
    }
}
