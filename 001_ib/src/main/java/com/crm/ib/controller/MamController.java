/*
 * Handles MAM subscription requests: looking up subscription logins, submitting a subscription
 * application and paging through applications. The caller's InfoEntity decides which ids are
 * stamped onto the request entity before MamService is called. The first two endpoints force the
 * agent id only for callers whose prefix is PREFIX_CUSTOM, while the list endpoint always forces
 * it.
 */
package com.crm.ib.controller;

import com.crm.ib.service.MamService;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamSubsApplyDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsApplyAddEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsApplyListEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsSelectEntity;

import java.util.List;

import org.apache.catalina.servlet4preview.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mam")
public class MamController {

    @Autowired
    private MamService mamService;

    @PostMapping("/subs/info")
    public BaseResultDto<List<String>> mamSubsInfo(@RequestBody MamSubsSelectEntity entity, HttpServletRequest request, InfoEntity infoEntity) throws Exception {
        // For any other prefix, the agentId from the request body is left as sent.
        if (PrefixEnum.PREFIX_CUSTOM.equals(infoEntity.getPrefix())) {
            entity.setAgentId(infoEntity.getIbInfo().getId());
        }
        List<String> logins = mamService.getMamsSubsList(entity);
        return BaseResultDto.success(logins);
    }

    @PostMapping("/subs/apply")
    public BaseResultDto<Object> mamSubsApply(@RequestBody MamSubsApplyAddEntity entity, HttpServletRequest request, InfoEntity infoEntity) throws Exception {
        if (PrefixEnum.PREFIX_CUSTOM.equals(infoEntity.getPrefix())) {
            entity.setAgentId(infoEntity.getIbInfo().getId());
        }
        // The customer id and a customConfirm of 1 are set on every submission, whatever the
        // prefix, before the entity is saved.
        entity.setCId(infoEntity.getCustomInfo().getCId());
        entity.setCustomConfirm(1);

        mamService.saveMamSubsApply(entity);

        return BaseResultDto.success();
    }

    @PostMapping("/subs/apply/list")
    public BaseResultWithPagerDto<List<MamSubsApplyDto>> getList(@RequestBody MamSubsApplyListEntity entity, InfoEntity infoEntity) throws Exception {
        // Unlike the two endpoints above, the list always sets the caller's agent id.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return this.mamService.getSubsApplyList(entity);
    }

}
