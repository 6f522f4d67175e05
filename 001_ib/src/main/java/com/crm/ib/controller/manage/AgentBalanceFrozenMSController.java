/*
 * A single endpoint that records a freeze on an agent's balance. It forwards the add entity to
 * AgentBalanceFrozenService and returns the service's result envelope unchanged.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentBalanceFrozenService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceFrozenAddEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 业务端账户余额冻结明细表 controller
 *
 */
@RestController
@RequestMapping(value = "/manage/service/agent/balance/frozen")
public class AgentBalanceFrozenMSController {
    @Autowired
    private AgentBalanceFrozenService agentBalanceFrozenService;

    /**
     * 新增冻结操作入口
     *
     * @param entity 实体
     * @return 操作结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/add")
    @FeignClientAnnotation
    public BaseResultDto<Object> add(@RequestBody AgentBalanceFrozenAddEntity entity) throws Exception {
        // No validation or defaults are applied here; the service decides between success and
        // error and builds the response.
        return agentBalanceFrozenService.add(entity);
    }
}
