/*
 * Handles three kinds of MAM account setting requests, each with an add and a list endpoint: repwd
 * requests, password resets and leverage changes. Every handler copies the caller's agent id from
 * InfoEntity onto the entity, and the add handlers also copy the customer id, so a new record is
 * tied to both. The service's result object is returned directly rather than wrapped here, so
 * MamSettingService decides the success or error status.
 */
package com.crm.ib.controller;

import com.crm.ib.service.MamSettingService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamLeverageApplyDto;
import com.crm.rely.backend.core.dto.mam.MamPwdResetDto;
import com.crm.rely.backend.core.dto.mam.MamRepwdDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyAddEntity;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyListEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetAddEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetListEntity;
import com.crm.rely.backend.core.entity.mam.MamRepwdAddEntity;
import com.crm.rely.backend.core.entity.mam.MamRepwdListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mam")
public class MamSettingController {

    @Autowired
    private MamSettingService mamSettingService;

    @PostMapping("/repwd/add")
    public BaseResultDto<Object> mamRepwd(@RequestBody MamRepwdAddEntity entity, InfoEntity infoEntity) throws Exception {
        // Both ids come from InfoEntity and replace whatever the body held, so the saved record
        // carries the caller's ids rather than client-supplied ones.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        entity.setCId(infoEntity.getCustomInfo().getCId());
        return mamSettingService.saveMamRepwd(entity);
    }

    @PostMapping("/repwd/list")
    public BaseResultWithPagerDto<List<MamRepwdDto>> mamRepwdList(@RequestBody MamRepwdListEntity entity, InfoEntity infoEntity) throws Exception {
        // List handlers set only the agent id; no customer id is passed along for filtering.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return mamSettingService.mamRepwdList(entity);
    }

    @PostMapping("/pwd/reset/add")
    public BaseResultDto<Object> mamPwdResetAdd(@RequestBody MamPwdResetAddEntity entity, InfoEntity infoEntity) throws Exception {
        entity.setAgentId(infoEntity.getIbInfo().getId());
        entity.setCId(infoEntity.getCustomInfo().getCId());
        return mamSettingService.saveMamPwdReset(entity);
    }

    @PostMapping("/pwd/reset/list")
    public BaseResultWithPagerDto<List<MamPwdResetDto>> mamPwdResetList(@RequestBody MamPwdResetListEntity entity, InfoEntity infoEntity) throws Exception {
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return mamSettingService.mamPwdResetList(entity);
    }

    @PostMapping("/leverage/apply/add")
    public BaseResultDto<Object> mamLeverageApplyAdd(@RequestBody MamLeverageApplyAddEntity entity, InfoEntity infoEntity) throws Exception {
        // This follows the same pattern as the other add handlers: the agent id, then the customer
        // id, both set before the service call.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        entity.setCId(infoEntity.getCustomInfo().getCId());
        return mamSettingService.saveMamLeverageApply(entity);
    }

    @PostMapping("/leverage/apply/list")
    public BaseResultWithPagerDto<List<MamLeverageApplyDto>> mamLeverageApplyList(@RequestBody MamLeverageApplyListEntity entity, InfoEntity infoEntity) throws Exception {
        // The leverage list gets the caller's agent id in the same way as the other two lists.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return mamSettingService.mamLeverageApplyList(entity);
    }
    
}
