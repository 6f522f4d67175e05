/*
 * Serves the paged point-change record list by handing the filter to AgentPointService unchanged.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentPointService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.point.AgentPointRecordDto;
import com.crm.rely.backend.core.entity.ib.point.AgentPointRecordListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 返点
 */
@RestController
@RequestMapping("/manage/service/agent/point/change")
public class AgentPointMSController {

    @Autowired
    private AgentPointService agentPointService;

    /**
     * 返点列表查询
     *
     * @param entity 实体
     * @return 返回
     */
    @PostMapping("/list")
    public BaseResultWithPagerDto<List<AgentPointRecordDto>> getList(@RequestBody AgentPointRecordListEntity entity) throws Exception {
        // The filter body is passed as received, with no caller scope applied. The paged result is
        // returned exactly as the service built it.
        return agentPointService.getList(entity);
    }
}
