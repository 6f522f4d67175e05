/*
 * Routes agent point requests to AgentPointService: full point refreshes, deletion by agent id,
 * and approval of point changes either all at once or by id. The Feign-facing POST endpoints
 * answer with BaseResultDto, while the two GET approval endpoints answer with a plain string.
 */
package com.crm.ib.task.controller;

import com.crm.ib.task.service.AgentPointService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ib/service/agent/point")
public class AgentPointController {


    @Autowired
    private AgentPointService agentPointService;

    @PostMapping("/add")
    @FeignClientAnnotation
    public BaseResultDto<Object> add(InfoEntity infoEntity) throws Exception {
        agentPointService.refreshPoints();
        return BaseResultDto.success();
    }

    @PostMapping("/delete")
    @FeignClientAnnotation
    public BaseResultDto<Object> delete(@RequestBody SingleLongEntity entity,
                                        InfoEntity infoEntity) throws Exception {

        // The id in the JSON body is passed on as the agent id whose points are deleted.
        agentPointService.deleteByAgentId(entity.getId());
        return BaseResultDto.success();
    }

    @PostMapping("/refresh")
    @FeignClientAnnotation
    public BaseResultDto<Object> refresh() throws Exception {
        agentPointService.refreshPoints();
        return BaseResultDto.success();
    }

    /**
     * 审批异常点差变更
     */
    @GetMapping("/error")
    public String error() throws Exception {
        agentPointService.approveAllPointChange();
        return "success";
    }

    /**
     * Makes the same call as /error: both approve all point changes in one pass and return a plain
     * string rather than a BaseResultDto.
     */
    @GetMapping("/approve")
    public String approve() throws Exception {
        agentPointService.approveAllPointChange();
        return "success";
    }

    @PostMapping("/approveById")
    public BaseResultDto<Object> approveById(@Validated @RequestBody SingleLongEntity entity) throws Exception {
        agentPointService.approvePointById(entity.getId());
        return BaseResultDto.success();
    }
}
