/*
 * Spring MVC configuration that scans the service and configuration packages and imports
 * ExceptionAdvice. It plugs in the login-user argument resolver and the Feign-Token interceptor,
 * and both share the one injected RedisService. The interceptor is registered without path
 * patterns, so it sees every request and decides by annotation alone.
 */
package com.crm.rely.backend.web;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

import com.crm.rely.backend.service.RedisService;

/**
 * rely 的自动配置: 注册 Redis/MQ/邮件服务、LocaleMessage、登录用户参数解析、Feign-Token 校验与异常处理
 */
@Configuration
@ComponentScan({"com.crm.rely.backend.service", "com.crm.rely.backend.configuration"})
@Import(ExceptionAdvice.class)
public class RelyAutoConfiguration extends WebMvcConfigurerAdapter {

    @Autowired
    private RedisService redisService;

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Built here with the injected RedisService, so the resolver needs no Spring wiring of its
        // own.
        argumentResolvers.add(new InfoEntityArgumentResolver(redisService));
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new FeignTokenInterceptor(redisService));
    }
}
