/*
 * Gives subclasses one field-injected RedisService, set by Spring after construction, so it is
 * still null inside constructors.
 */
package com.crm.login.rely.backend.controller;

import org.springframework.beans.factory.annotation.Autowired;

import com.crm.rely.backend.service.RedisService;

/**
 * 登录态控制器基类: 子类经 redisService 读取登录信息
 */
public class BaseLoginController {

    @Autowired
    protected RedisService redisService;
}
