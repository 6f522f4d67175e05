/*
 * Exposes two POST endpoints on the ib service path that pass agent point-union specific entries
 * to AgentPointUnionSpecificService: one adds an entry from the request body, the other removes an
 * entry by id. Each returns a bare success result once the service call returns. Any exception
 * from the service leaves the handler unchanged rather than becoming an error result.
 */
package com.crm.ib.task.controller.ib;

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
@RequestMapping("/ib/service/agent/point/specific")
public class AgentPointUnionSpecificIsController {
    
    @Autowired
    private AgentPointUnionSpecificService agentPointUnionSpecificService;

    @PostMapping("/add")
    public BaseResultDto<Object> add(@RequestBody AgentPointUnionSpecificAddEntity entity, InfoEntity infoEntity) throws Exception {
        this.agentPointUnionSpecificService.add(entity);
        return BaseResultDto.success();
    }

    @PostMapping("/remove")
    public BaseResultDto<Object> remove(@RequestBody SingleLongEntity entity, InfoEntity infoEntity) throws Exception {
        // The body supplies the id of the entry to delete, and the InfoEntity id is forwarded as
        // the second argument exactly as it was bound.
        this.agentPointUnionSpecificService.delete(entity.getId(), infoEntity.getId());
        return BaseResultDto.success();
    }
}
