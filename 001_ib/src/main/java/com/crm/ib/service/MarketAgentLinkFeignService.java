package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.market.agent.link.MarketAgentLinkSearchPageEntity;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * 上下游代理商相关
 *
 */
@FeignClient(name = "manager-service", path = "/market/agent/link/ib")
public interface MarketAgentLinkFeignService {

    /**
     * 获取代理商代理商结构树
     *
     * @param entity 入参
     * @return 树结构
     */
    @PostMapping("/list")
    BaseResultDto list(MarketAgentLinkSearchPageEntity entity) throws Exception;
}
