package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.login.CustomLoginUpdateAgentEntity;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * 用户账号相关
 *
 */
@FeignClient(name = "CUSTOM-SERVICE", path = "/ib/service/custom/login")
public interface CustomLoginFeignService {
    /**
     * 登陆转移
     *
     * @return 变更代理商
     */
    @PostMapping("/update/agent")
    BaseResultDto ibUpdateAgent(CustomLoginUpdateAgentEntity updateAgentEntity) throws Exception;
}
