/*
 * Copies the Access-Token and Language headers of the current servlet request onto each outgoing
 * Feign request. It also adds a fresh random Feign-Token and stores the access token in Redis
 * under that token, with a lifetime of 300000L in RedisService's unit.
 */
package com.crm.ib.configuration;

import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.UUIDUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 打开Feign的拦截器开关拦截器
 *
 */
@Configuration
public class FeignConfiguration implements RequestInterceptor{

    @Autowired
    private RedisService redisService;

    @Override
    public void apply(RequestTemplate template) {
        //从request中取出请求数据头信息，并在调用远程请求的时候加入给对应的请求
        ServletRequestAttributes attributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        // Outside a servlet request thread, such as in a scheduled task, there are no request
        // attributes, so the call goes out without these headers.
        if (null != attributes) {
            String feignToken = UUIDUtil.getUUID();
            HttpServletRequest request = attributes.getRequest();
            String token = request.getHeader("Access-Token");
            String language = request.getHeader("Language");

            //把接受到请求数据头信息转发到远程调用请求
            template.header("Access-Token", token);
            template.header("Feign-Token", feignToken);
            template.header("Language", language);


            // A Redis failure is only printed; the headers are already set and the remote call
            // still proceeds.
            try {
                redisService.saveObject(feignToken, token, 300000L);
            } catch (ServiceException e) {
                e.printStackTrace();
            }

        }
    }
}
