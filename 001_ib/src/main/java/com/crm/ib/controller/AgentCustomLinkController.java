/*
 * Creates and pages through an introducing broker's custom links through one service. The agent
 * routes overwrite ibId with the logged-in agent's id, so an agent only adds or lists its own
 * links. The manager routes, marked with FeignClientAnnotation, pass the body to the same service
 * methods with ibId as sent.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AgentCustomLinkService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.agent.custom.AgentCustomLinkListDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.entity.agent.account.AgentCustomLinkAddEntity;
import com.crm.rely.backend.core.entity.agent.account.AgentCustomLinkSearchEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/agent/custom/link")
public class AgentCustomLinkController {
    @Autowired
    private AgentCustomLinkService agentCustomLinkService;

    @PostMapping("/add")
    public BaseResultDto add(@RequestBody @Validated AgentCustomLinkAddEntity entity, InfoEntity infoEntity) throws Exception {

        // Set after @Validated has already checked the body, so validation never sees the caller's
        // ibId.
        entity.setIbId(infoEntity.getIbInfo().getId());
        agentCustomLinkService.add(entity);
        return BaseResultDto.success();
    }

    @PostMapping("/search/list")
    public ResultWithPagerDto<AgentCustomLinkListDto> pageList(@RequestBody AgentCustomLinkSearchEntity entity, InfoEntity infoEntity) throws Exception {
        // Any ibId in the search body is replaced, which limits the page to the caller's links.
        entity.setIbId(infoEntity.getIbInfo().getId());
        return agentCustomLinkService.searchPageList(entity);
    }

    @PostMapping("/manager/add")
    @FeignClientAnnotation
    public BaseResultDto managerAdd(@RequestBody @Validated AgentCustomLinkAddEntity entity) throws Exception {
        agentCustomLinkService.add(entity);
        return BaseResultDto.success();
    }

    @PostMapping("/manager/search/list")
    @FeignClientAnnotation
    public ResultWithPagerDto<AgentCustomLinkListDto> pageList(@RequestBody AgentCustomLinkSearchEntity entity) throws Exception {
        return agentCustomLinkService.searchPageList(entity);
    }

}
