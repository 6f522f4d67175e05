/*
 * Manage-service counterpart of the ib endpoints for agent point-union specific entries. It adds
 * an entry from the request body or removes one by id through AgentPointUnionSpecificService.
 * Success is returned only when the service call returns normally. Exceptions are not caught here,
 * so they propagate out of the handler.
 */
package com.crm.ib.task.controller.manager;

import com.crm.ib.task.service.AgentPointUnionSpecificService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionSpecificAddEntity;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;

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
    public BaseResultDto<Object> add(@RequestBody AgentPointUnionSpecificAddEntity entity, InfoEntity infoEntity) throws Exception {
        this.agentPointUnionSpecificService.add(entity);
        return BaseResultDto.success();
    }

    @PostMapping("/remove")
    public BaseResultDto<Object> remove(@RequestBody SingleLongEntity entity, InfoEntity infoEntity) throws Exception {
        // The entry id comes from the body, and the second argument is the InfoEntity id as bound,
        // passed on without any check here.
        this.agentPointUnionSpecificService.delete(entity.getId(), infoEntity.getId());
        return BaseResultDto.success();
    }
}
