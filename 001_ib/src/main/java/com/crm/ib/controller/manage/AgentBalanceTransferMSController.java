/*
 * Management endpoints for agent balance transfers: a paged list, a single lookup by id and
 * approval, each delegating to AgentBalanceTransferService. Only the single lookup builds its own
 * envelope. The list and approve handlers return the service's result as is, so any error status
 * for them is set by the service.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentBalanceTransferService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceTransferDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferApproveEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 业务服务端代理人账户划转
 *
 */
@RestController
@RequestMapping(value = "/manage/service/agent/balance/transfer")
public class AgentBalanceTransferMSController {

    @Autowired
    private AgentBalanceTransferService agentBalanceTransferService;

    /**
     * 获取列表
     *
     * @param entity
     * @return com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto<java.util.List < com.crm.rely.backend.core.dto.ib.balance.AgentBalanceTransferDto>>
     */
    @PostMapping(value = "/search/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<AgentBalanceTransferDto>> searchList(@RequestBody AgentBalanceTransferListEntity entity) throws Exception {
        // Filtering and paging come entirely from the body entity; the controller changes nothing.
        return agentBalanceTransferService.getList(entity);
    }

    /**
     * 获取单条业务端代理人账户划转信息
     *
     * @param entity
     * @return com.crm.rely.backend.core.dto.base.BaseResultDto<com.crm.rely.backend.core.dto.ib.balance.AgentBalanceTransferDto>
     */
    @PostMapping(value = "/search/single")
    @FeignClientAnnotation
    public BaseResultDto<AgentBalanceTransferDto> searchSingle(@RequestBody SingleLongEntity entity) throws Exception {
        // The service returns the bare DTO, and the controller wraps it in a success envelope
        // whatever its value.
        return BaseResultDto.success(agentBalanceTransferService.getById(entity.getId()));
    }

    /**
     * 审核代理人账户划转
     *
     * @param entity
     * @return com.crm.rely.backend.core.dto.base.BaseResultDto<java.lang.Object>
     */
    @PostMapping(value = "/approve")
    @FeignClientAnnotation
    public BaseResultDto<Object> approve(@RequestBody AgentBalanceTransferApproveEntity entity) throws Exception {
        // The approve entity is forwarded as received; unlike agent application approval, no
        // approver or time is filled in here.
        return agentBalanceTransferService.approve(entity);
    }
}
