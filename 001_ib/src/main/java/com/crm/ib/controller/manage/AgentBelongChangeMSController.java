/*
 * Records and queries changes to which parent an agent belongs to. Both single and batch adds go
 * through AgentBelongChangeService.add. The batch endpoint processes entries one at a time and
 * collects a result per entry instead of failing the whole request. Listing normalises the date
 * range before querying and pushes the end date forward one day.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentBelongChangeService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.belong.AgentBelongChangeDto;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeListEntity;
import com.crm.rely.backend.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 业务端代理人账户归属变动 controller
 *
 */
@RestController
@RequestMapping(value = "/manage/service/agent/belong/change")
public class AgentBelongChangeMSController {
    @Autowired
    private AgentBelongChangeService agentBelongChangeService;

    /**
     * 新增转移操作入口
     *
     * @param entity 实体
     * @return 操作结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/add")
    @FeignClientAnnotation
    public BaseResultDto<Object> save(@RequestBody AgentBelongChangeAddEntity entity) throws Exception {
        // The service builds the whole result envelope, including any error.
        return agentBelongChangeService.add(entity);
    }

    /**
     * 代理人归属变更记录 条件查询
     *
     * @param entity 查询条件
     * @return 查询结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/search/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<AgentBelongChangeDto>> searchList(@RequestBody AgentBelongChangeListEntity entity) throws Exception {
        // 查询开始时间不为空 修改为开始时间
        if (entity.getStartDate() != null) {
            // The start is normalised through DateUtil.parseDate, and a null start leaves the
            // lower bound open.
            entity.setStartDate(DateUtil.parseDate(entity.getStartDate()));
        }
        if (entity.getEndDate() != null) {
            // 查询结束时间+1天
            Date endDate = DateUtil.operationDay(entity.getEndDate(), 1);
            // The end is advanced a day before normalising. For example, an end of the 5th becomes
            // the 6th, so records from the final day can be covered.
            entity.setEndDate(DateUtil.parseDate(endDate));
        }
        return agentBelongChangeService.searchList(entity);
    }

    /**
     * 批量新增归属变动记录
     *
     * @param entities 实体列表
     * @return 操作结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/batch/add")
    @FeignClientAnnotation
    public BaseResultDto<List<BaseResultDto>> batchAdd(@RequestBody List<AgentBelongChangeAddEntity> entities) throws Exception {
        // Results are kept in input order, one per entity, so callers can match them to entries by
        // position.
        List<BaseResultDto> dtos = Lists.newArrayList();
        // Each add runs on its own; an exception in one entry does not stop the entries after it.
        for (AgentBelongChangeAddEntity entity : entities) {
            try {
                BaseResultDto dto = agentBelongChangeService.add(entity);
                dtos.add(dto);
            } catch (Exception e) {
                // A thrown exception becomes an error envelope whose data is the agent id, which
                // tells the caller which entry failed. The exception itself is neither logged nor
                // returned.
                BaseResultDto dto = BaseResultDto.error();
                dto.setData(entity.getAgentId());
                dtos.add(dto);
            }
        }
        // The outer envelope is success even when every entry failed, so callers must check each
        // item. An empty input list yields success with an empty list.
        return BaseResultDto.success(dtos);
    }
}
