/*
 * Accepts a batch of per-symbol agent point entries on one manage-service endpoint and passes the
 * whole list to AgentPointUnionService.addNewSymbolPoint in a single call. Any exception from the
 * service is turned into an error result carrying its message.
 */
package com.crm.ib.task.controller.manager;

import com.crm.ib.task.service.AgentPointUnionService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.agent.point.AgentPointAddSymbolPointEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/service/agent/union")
public class AgentPointUnionMsController {
    
    @Autowired
    private AgentPointUnionService agentPointUnionService;

    @PostMapping("/addSymbol")
    public BaseResultDto<Object> agentPointAddSymbol(@RequestBody List<AgentPointAddSymbolPointEntity> pointEntities) throws Exception {
        try {
            // The list is passed as received, with no per-item handling here; the batch succeeds
            // or fails as a whole from this handler's view.
            this.agentPointUnionService.addNewSymbolPoint(pointEntities);
        } catch (Exception e) {
            return BaseResultDto.error(e.getMessage());
        }
        return BaseResultDto.success();
    }
}
