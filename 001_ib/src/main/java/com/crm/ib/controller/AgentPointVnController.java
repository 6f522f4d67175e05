/*
 * Reads and saves point settings for agents and customers, always passing the caller's IB info to
 * the service. The read route first turns missing ids into 0 and requires at least one positive
 * id. The save route returns the service's result as is, so errors it reports reach the client
 * unchanged.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AgentPointVnService;
import com.crm.rely.backend.core.dto.agent.point.AgentPointUnionDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionPointsSearchSingleEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/agent/point/vn")
public class AgentPointVnController {
    @Autowired
    private AgentPointVnService agentPointVnService;

    @PostMapping("/points")
    public BaseResultDto<List<AgentPointUnionDto>> points(@RequestBody AgentPointUnionPointsSearchSingleEntity entity, InfoEntity infoEntity) throws ServiceException {
        // Nulls become 0 so the comparison below can unbox both ids without a
        // NullPointerException.
        if (entity.getAgentId() == null) {
            entity.setAgentId(0L);
        }
        if (entity.getCustomId() == null) {
            entity.setCustomId(0L);
        }
        // The request is rejected only when neither id is positive. agentId=0 with customId=12
        // passes, while agentId=-1 with customId=null (turned into 0) fails.
        if (entity.getAgentId() <= 0L && entity.getCustomId() <= 0L){
            return BaseResultDto.error("Invalid Parameter");
        }

        // Both ids are forwarded even when one is 0, and the service decides which one to use.
        return BaseResultDto.success(agentPointVnService.getPointsByAgentId(entity.getAgentId(), entity.getCustomId(), infoEntity.getIbInfo()));
    }

    @PostMapping("/save")
    public BaseResultDto<Object> savePoints(@RequestBody AgentPointUnionAddEntity entity, InfoEntity infoEntity) throws ServiceException {
        // Unlike points, no parameter check happens here, so validation is left to addPoint.
        return agentPointVnService.addPoint(entity, infoEntity.getIbInfo());
    }
}
