/*
 * Lets a logged-in agent file a commission payout application for a client and list its own
 * applications. Both handlers bind the request to the caller through the session's InfoEntity and
 * then delegate to CustomCommissionApplyService. Spring runs bean validation on the add body
 * before the handler runs.
 */
package com.crm.ib.controller;

import com.crm.ib.service.CustomCommissionApplyService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.commission.CustomCommissionApplyDto;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyAddEntity;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyListEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/commission/apply")
public class CustomCommissionApplyController{

    @Autowired
    private CustomCommissionApplyService customCommissionApplyService;

    /**
     * 客户派发提成申请
     **/
    @PostMapping(value = "/add")
    public BaseResultDto<Object> customCommissionApplyAdd(@RequestBody @Validated CustomCommissionApplyAddEntity entity, InfoEntity infoEntity) throws Exception{
        // The agent id comes from the session's ib info, and the client id from the session's
        // custom info, so both must be present in the session for the add to work.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        entity.setCId(infoEntity.getCustomInfo().getCId());
        return customCommissionApplyService.save(entity);
    }
    /**
     * 客户提成申请列表查询
     **/
    @PostMapping(value = "/list")
    public BaseResultWithPagerDto<List<CustomCommissionApplyDto>> getList(@RequestBody CustomCommissionApplyListEntity entity, InfoEntity infoEntity) throws Exception{
        // The agent id from the session overrides any value in the request, so only the caller's
        // own applications are listed.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return customCommissionApplyService.getList(entity);
    }

}
