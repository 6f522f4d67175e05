/*
 * Receives an IbValidatedCloseFunctionEntity by POST, runs bean validation on it through
 * @Validated, and passes it to AgentInfoService.validatedCloseFunction. The controller keeps no
 * state of its own and returns a bare success result.
 */
package com.crm.ib.controller.pay;

import com.crm.ib.service.AgentInfoService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.ib.info.IbValidatedCloseFunctionEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 代理关门相关管理类
 *
 */
@RestController
@RequestMapping(value = "/pay/service/ib")
public class AgentInfoPayServiceController {

    /**
     * The only collaborator; all checking of the closed-function settings happens in this service.
     */
    @Autowired
    private AgentInfoService agentInfoService;

    /**
     * 校验已被代理确认关门的配置
     * @param entity
     * @return
     */
    @PostMapping("/validated/closeFunction")
    @FeignClientAnnotation
    public BaseResultDto validatedCloseFunction(@RequestBody @Validated IbValidatedCloseFunctionEntity entity) throws Exception {
        // The method declares throws Exception, so anything the service throws reaches the caller
        // and the success line is never hit.
        agentInfoService.validatedCloseFunction(entity);
        return BaseResultDto.success();
    }



}
