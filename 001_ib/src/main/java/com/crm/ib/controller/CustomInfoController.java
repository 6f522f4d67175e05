/*
 * Handles an agent's view of its client relationships: listing the clients that belong to it, and
 * switching an IB's invalid flag or a client's follow and ranking display settings. Each handler
 * copies the caller's id from the session onto the entity and forwards it to
 * CustomInfoFeignService. Spring validates the two update bodies before they are forwarded.
 */
package com.crm.ib.controller;

import com.crm.ib.service.CustomInfoFeignService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.info.CustomBelongsInfoDto;
import com.crm.rely.backend.core.entity.custom.info.CustomBelongsListEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomIbInvalidUpdateEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomPermissionDisplayUpdateEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/info")
public class CustomInfoController{

    @Autowired
    private CustomInfoFeignService customInfoFeignService;

    /**
     * ib从属关系
     */
    @PostMapping("/belongs")
    public BaseResultWithPagerDto<List<CustomBelongsInfoDto>> customBelongs(@RequestBody CustomBelongsListEntity entity, InfoEntity infoEntity)   throws Exception{
        // Both the agent id and the client id come from the caller's ib info, so the list starts
        // from the logged-in agent.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        entity.setCId(infoEntity.getIbInfo().getCId());
        return customInfoFeignService.customBelongs(entity);
    }

    /**
     * ib从属关系  -- ib无效禁用IB  -- 启用IB
     */
    @PostMapping("/update/ibInvalid")
    public BaseResultDto<Object> updateIBInvalid(@RequestBody @Validated CustomIbInvalidUpdateEntity entity, InfoEntity infoEntity)   throws Exception{
        // The session agent id is stored as the entity's userId; the target IB and new state come
        // from the validated request body.
        entity.setUserId(infoEntity.getIbInfo().getId());
        return customInfoFeignService.updateIBInvalid(entity);
    }

    /**
     * 修改 盈亏跟单 和 统计排名
     */
    @PostMapping(value = "/update/follow/permissionDisplay")
    public BaseResultDto<Object> updateFollowPermissionDisplay(@RequestBody @Validated CustomPermissionDisplayUpdateEntity entity, InfoEntity infoEntity) throws Exception {
        // As with the invalid update, the session agent id is recorded as userId, and the display
        // settings come from the body.
        entity.setUserId(infoEntity.getIbInfo().getId());
        return customInfoFeignService.updateFollowPermissionDisplay(entity);
    }
}
