/*
 * Stores and reads hidden-point settings for agents. Saving passes the logged-in agent's id to the
 * service alongside the body. Both reads pass the caller's InfoEntity, so the service can tailor
 * results to the caller. The single read takes only the first id from the same search entity that
 * the list read uses in full.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AgentHiddenPointService;
import com.crm.rely.backend.core.dto.agent.hidden.AgentHiddenPointDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.agent.hidden.AgentHiddenPointAddEntity;
import com.crm.rely.backend.core.entity.agent.hidden.AgentHiddenPointSearchEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/agent/hidden/point")
public class AgentHiddenPointController {
    @Autowired
    private AgentHiddenPointService agentHiddenPointService;

    @PostMapping("/add")
    public BaseResultDto<Object> add(@RequestBody AgentHiddenPointAddEntity entity, InfoEntity infoEntity) throws ServiceException {
        // The caller's id travels as a separate argument instead of being copied into the entity.
        agentHiddenPointService.add(entity, infoEntity.getIbInfo().getId());
        return BaseResultDto.success();
    }

    @PostMapping("/search/single")
    public BaseResultDto<AgentHiddenPointDto> searchSingle(@RequestBody AgentHiddenPointSearchEntity entity, InfoEntity infoEntity) throws ServiceException {
        // Only agentIds.get(0) is used, so any further ids are ignored. An empty list throws
        // IndexOutOfBoundsException and a null list throws NullPointerException before the service
        // runs.
        return BaseResultDto.success(agentHiddenPointService.getByAgentId(entity.getAgentIds().get(0), infoEntity));
    }

    @PostMapping("/search/list")
    public BaseResultDto<List<AgentHiddenPointDto>> searchList(@RequestBody AgentHiddenPointSearchEntity entity, InfoEntity infoEntity) throws ServiceException {
        // The whole id list goes to the service, which returns one entry per result it finds.
        return BaseResultDto.success(agentHiddenPointService.getByAgentList(entity.getAgentIds(), infoEntity));
    }

}
