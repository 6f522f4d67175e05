/*
 * Provides add, delete, update, list and single-lookup endpoints for exclusion rules, each a thin
 * pass-through to AgentPcExcludeService. Add, delete and update return a bare success once the
 * service call returns without throwing. The list endpoint returns the service's paged result as
 * is, and the single lookup wraps the found record in a success result. No handler here takes the
 * cached caller info, so no caller-scope fields are set.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentPcExcludeService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.exclude.AgentPcExcludeDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeAddEntity;
import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeListEntity;
import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeUpdateEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 全返排除规则
 */
@RestController
@RequestMapping("/manage/service/agent/pc/exclude")
public class AgentPcExcludeMSController {

    @Autowired
    private AgentPcExcludeService agentPcExcludeService;

    /**
     * 添加
     *
     */
    @PostMapping("/add")
    public BaseResultDto<Object> add(@RequestBody AgentPcExcludeAddEntity entity) throws Exception {
        // Any exception from the service propagates to the caller, so success is returned only
        // after the add completes.
        agentPcExcludeService.add(entity);
        return BaseResultDto.success();
    }

    /**
     * 删除
     */
    @PostMapping("/delete")
    public BaseResultDto<Object> delete(@RequestBody SingleLongEntity entity) throws Exception {
        // The rule is deleted by its single id, with no existence check in the controller.
        agentPcExcludeService.deleteById(entity.getId());
        return BaseResultDto.success();
    }

    /**
     * 修改
     */
    @PostMapping("/update")
    public BaseResultDto<Object> update(@RequestBody AgentPcExcludeUpdateEntity entity) throws Exception {
        agentPcExcludeService.updateById(entity);
        return BaseResultDto.success();
    }

    /**
     * 搜索列表
     */
    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<AgentPcExcludeDto>> searchList(@RequestBody AgentPcExcludeListEntity entity) throws Exception {
        return agentPcExcludeService.searchList(entity);
    }

    /**
     * 搜索单个
     */
    @PostMapping("/search/single")
    public BaseResultDto<AgentPcExcludeDto> searchSingle(@RequestBody SingleLongEntity entity) throws Exception {
        // The found record is wrapped in a success result; the controller does no not-found check.
        return BaseResultDto.success(agentPcExcludeService.searchById(entity.getId()));
    }
}
