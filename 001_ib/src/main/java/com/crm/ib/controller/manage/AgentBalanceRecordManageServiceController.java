/*
 * Management operations on agent balance adjustment records, all done through
 * AgentBalanceRecordService: add, fetch by id, filtered list and delete by id. Add and delete
 * return a bare success once the service call returns, so failures reach the caller only as thrown
 * exceptions. Before querying, the list handler normalises the date range and moves the end
 * forward a day.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentBalanceRecordService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceRecordDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceRecordAddEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceRecordListEntity;
import com.crm.rely.backend.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 业务服务端代理人账户余额明细 controller
 *
 */
@RestController
@RequestMapping(value = "/manage/service/agent/balance/record")
public class AgentBalanceRecordManageServiceController {
    @Autowired
    private AgentBalanceRecordService agentBalanceRecordService;

    /**
     * 管理后台添加代理人余额调整记录
     *
     * @param entity 添加实体
     * @return 返回
     * @throws Exception 异常
     */
    @PostMapping(value = "/add")
    @FeignClientAnnotation
    public BaseResultDto<Object> add(@RequestBody AgentBalanceRecordAddEntity entity) throws Exception {
        // 添加数据
        agentBalanceRecordService.add(entity);
        // Whatever the service's add produces is discarded; the response is a success whenever no
        // exception was thrown.
        return BaseResultDto.success();
    }

    /**
     * 管理后台
     * 通过id查询单条代理人余额调整记录
     *
     * @param entity id
     * @return 返回
     * @throws Exception 异常
     */
    @PostMapping(value = "/search/single")
    @FeignClientAnnotation
    public BaseResultDto<AgentBalanceRecordDto> searchSingle(@RequestBody SingleLongEntity entity) throws Exception {
        return BaseResultDto.success(agentBalanceRecordService.getById(entity.getId()));
    }

    /**
     * 管理后台
     * 获取代理人余额调整列表
     *
     * @param entity 添加实体
     * @return 返回
     * @throws Exception 异常
     */
    @PostMapping(value = "/search/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<AgentBalanceRecordDto>> searchList(@RequestBody AgentBalanceRecordListEntity entity) throws Exception {
        // 查询开始时间不为空 修改为开始时间
        if (entity.getStartDate() != null) {
            // The start date is normalised through DateUtil.parseDate before it is used as a
            // filter; a null start leaves the lower bound open.
            entity.setStartDate(DateUtil.parseDate(entity.getStartDate()));
        }
        if (entity.getEndDate() != null) {
            // 查询结束时间+1天
            Date endDate = DateUtil.operationDay(entity.getEndDate(), 1);
            // The end is pushed forward one day before normalising. For example, an end of the
            // 10th becomes the 11th, so a query bounded by it can cover the whole of the 10th.
            entity.setEndDate(DateUtil.parseDate(endDate));
        }
        return agentBalanceRecordService.getList(entity);
    }

    /**
     * 管理后台根据id删除数据
     *
     * @param entity id
     * @return 返回
     * @throws Exception 异常
     */
    @PostMapping(value = "/delete/single")
    @FeignClientAnnotation
    public BaseResultDto<Object> deleteSingle(@RequestBody SingleLongEntity entity) throws Exception {
        // Success is returned whenever deleteById does not throw; this method does not check
        // whether a row matched the id.
        agentBalanceRecordService.deleteById(entity.getId());
        return BaseResultDto.success();
    }
}
