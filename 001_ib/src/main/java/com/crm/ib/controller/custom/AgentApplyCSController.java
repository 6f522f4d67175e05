/*
 * Exposes agent application endpoints under /custom/service/agent/apply: one submits an
 * application and two read application status for one customer or for many, all through
 * AgentApplyService. The controller touches Redis only on the failure path of a submission.
 */
package com.crm.ib.controller.custom;

import com.crm.ib.service.AgentApplyService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.apply.AgentApplyStatusDto;
import com.crm.rely.backend.core.entity.base.LongEntitys;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.ib.apply.AgentApplyAddEntity;
import com.crm.rely.backend.service.RedisService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/service/agent/apply")
public class AgentApplyCSController {

    /**
     * Prefix of the Redis key that is cleared on failure. The key is this prefix followed by the
     * customer id, e.g. custom id 42 gives "AGENT_APPLY_HEADER_42".
     */
    private final String AGENT_APPLY_HEADER = "AGENT_APPLY_HEADER_";

    @Autowired
    private AgentApplyService agentApplyService;

    @Autowired
    private RedisService redisService;

    @PostMapping("/add")
    @FeignClientAnnotation
    public BaseResultDto<Object> add(@RequestBody AgentApplyAddEntity entity) throws Exception {
        try {
            return agentApplyService.save(entity);
        } catch (Exception e) {
            //出现异常，不要一直卡在这里
            redisService.remove(AGENT_APPLY_HEADER + entity.getCustomId());
            throw e;
        }

    }

    @PostMapping("/status")
    public BaseResultDto<AgentApplyStatusDto> status(@RequestBody SingleLongEntity entity) throws Exception {
        return agentApplyService.getStatusByCustomId(entity.getId());
    }

    @PostMapping("/status/list")
    @FeignClientAnnotation
    public BaseResultDto<Map<Long,Integer>> statusList(@RequestBody LongEntitys entity) throws Exception {
        return agentApplyService.statusList(entity.getIds());
    }

}
