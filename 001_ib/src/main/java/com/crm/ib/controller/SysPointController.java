/*
 * Exposes the agent's point records: adding, deleting, listing, reading one, updating, and reading
 * the point totals. Every handler takes the agent id from InfoEntity and either places it on the
 * entity or passes it to SysPointService, so client-sent agent ids are replaced. Only the add
 * endpoint checks the caller's prefix; the others run for any prefix.
 */
package com.crm.ib.controller;

import com.crm.ib.service.SysPointService;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointPointsDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointAddEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointDeleteEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointListEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointSingleEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointUpdateEntity;

import java.util.List;

import org.apache.catalina.servlet4preview.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sys/point")
public class SysPointController {

    @Autowired
    private SysPointService sysPointService;

    @PostMapping("/add")
    public BaseResultDto<Object> addSysPoint(@RequestBody SysPointAddEntity entity, InfoEntity infoEntity) throws Exception {
        // 销售角色 不可操作
        if (PrefixEnum.PREFIX_SALE.equals(infoEntity.getPrefix())) {
            // A sale-prefixed caller gets a plain error result, and the service is never called.
            return BaseResultDto.error();
        }

        entity.setAgentId(infoEntity.getIbInfo().getId());
        sysPointService.agentAdd(entity);
        return BaseResultDto.success();
    }

    /**
     * 获取积分申请的可用积分 & 总积分
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping("/points")
    public BaseResultDto<SysPointPointsDto> points(InfoEntity infoEntity) throws Exception {
        // The agent id is the only input, and both figures come back together in one
        // SysPointPointsDto.
        return BaseResultDto.success(sysPointService.getPointsByAgentId(infoEntity.getIbInfo().getId()));
    }

    @PostMapping("/delete")
    public BaseResultDto<Object> deleteSysPoint(@RequestBody SysPointDeleteEntity entity, HttpServletRequest request, InfoEntity infoEntity) throws Exception {
        entity.setAgentId(infoEntity.getIbInfo().getId());
        // The service's result is returned as is, so a failed delete surfaces with whatever status
        // the service chose.
        return sysPointService.deleteSysPoint(entity);
    }


    @PostMapping("/list")
    public BaseResultWithPagerDto<List<SysPointDto>> getList(@RequestBody SysPointListEntity entity, InfoEntity infoEntity) throws Exception {
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return this.sysPointService.getList(entity);
    }

    @PostMapping("/single")
    public BaseResultDto<SysPointDto> getOne(@RequestBody SingleLongEntity entity, InfoEntity infoEntity) throws Exception {
        // The posted SingleLongEntity carries only an id, so a new SysPointSingleEntity pairs that
        // id with the caller's agent id before the lookup. For example, id 42 from agent 9 becomes
        // a query for record 42 under agent 9.
        SysPointSingleEntity sysPointSingleEntity = new SysPointSingleEntity();
        sysPointSingleEntity.setId(entity.getId());
        sysPointSingleEntity.setAgentId(infoEntity.getIbInfo().getId());
        return BaseResultDto.success(this.sysPointService.getOne(sysPointSingleEntity));
    }

    @PostMapping("/update")
    public BaseResultDto<Object> update(@RequestBody SysPointUpdateEntity entity, InfoEntity infoEntity) throws Exception {
        // The agent id is set on the update entity before updateById, whose result is returned
        // unwrapped.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return this.sysPointService.updateById(entity);
    }

}
