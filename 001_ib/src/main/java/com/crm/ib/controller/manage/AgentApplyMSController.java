/*
 * Handles management review of agent applications: listing them, approving one, and reporting a
 * status per application so the front end can set its buttons. Before approval the controller
 * fills in defaults and audit fields on the incoming entity and then hands it to
 * AgentApplyService. The approver comes from the caller's IbInfo in InfoEntity, not from the body.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentApplyService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.apply.AgentApplyDto;
import com.crm.rely.backend.core.entity.base.LongEntitys;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.apply.AgentApplyApproveEntity;
import com.crm.rely.backend.core.entity.ib.apply.AgentApplyListEntity;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 业务服务端
 * 申请代理人 controller
 *
 */
@RestController
@RequestMapping(value = "/manage/service/agent/apply")
public class AgentApplyMSController {
    private final Logger logger = LoggerFactory.getLogger(AgentApplyMSController.class);

    @Autowired
    private AgentApplyService agentApplyService;

    /**
     * 获取列表
     *
     * @param agentApplyListEntity 列表获取条件实体
     * @return 查询结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<AgentApplyDto>> getList(@RequestBody AgentApplyListEntity agentApplyListEntity) throws Exception {
        // The filter entity is forwarded as received, and the service's paged envelope is returned
        // unchanged.
        return this.agentApplyService.getList(agentApplyListEntity);
    }

    /**
     * @param agentApplyApproveEntity
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping(value = "/approve")
    @FeignClientAnnotation
    public BaseResultDto<Object> approve(@RequestBody AgentApplyApproveEntity agentApplyApproveEntity, InfoEntity entity) throws Exception {
        // The hide and commission-approval flags default to 0 when absent, so the service never
        // receives nulls for them. Explicit values from the client are kept.
        if (agentApplyApproveEntity.getHide() == null) {
            agentApplyApproveEntity.setHide(0);
        }
        if (agentApplyApproveEntity.getCommissionApproval() == null) {
            agentApplyApproveEntity.setCommissionApproval(0);
        }
        // Approval time and approver are always set on the server, overwriting whatever the body
        // carried. The approver is the IB id of the calling user.
        agentApplyApproveEntity.setApproveTime(new Date());
        agentApplyApproveEntity.setApproveUser(entity.getIbInfo().getId());
        return this.agentApplyService.approve(agentApplyApproveEntity);
    }

    /**
     * 判断状态MAP 用于前端按钮状态显示
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping(value = "/status/list")
    @FeignClientAnnotation
    public BaseResultDto<Map<Long,Integer>> statusList(@RequestBody LongEntitys entity) throws Exception {
        // Only the id list is passed on. The returned map keys each id to a status integer, as the
        // service produces it.
        return agentApplyService.statusList(entity.getIds());
    }
}
