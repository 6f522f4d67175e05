/*
 * Accepts a manage-side request to add specific agent points and delegates it to
 * AgentPointUnionSpecificService.addTree.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentPointUnionSpecificService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificAddEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/service/agent/point/specific")
public class AgentPointUnionSpecificMsController {

    @Autowired
    private AgentPointUnionSpecificService agentPointUnionSpecificService;

    @PostMapping("/add")
    public BaseResultDto<Object> add(@RequestBody AgentPointUnionSpecificAddEntity entity) throws Exception {

        // Success is returned only if addTree completes. Any exception it throws propagates out of
        // the handler instead of producing a success result.
        agentPointUnionSpecificService.addTree(entity);
        return BaseResultDto.success();
    }
}
