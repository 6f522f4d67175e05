/*
 * Exposes the MAM application endpoints for the logged-in agent: submitting an application,
 * listing and deleting the agent's applications, and reading reference data, PAMM manager validity
 * and PAMM application logins. Each handler that touches agent-owned data first copies the agent
 * id from the InfoEntity argument into the request entity. It then hands the entity to
 * MamApplyService or AgentInfoService, whose result is returned or wrapped in BaseResultDto.
 * Adding runs validation, then the type 3 defaults, then the agent id, before saving.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.MamApplyService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamApplyDataDto;
import com.crm.rely.backend.core.dto.mam.MamApplyDto;
import com.crm.rely.backend.core.dto.mam.MamValidDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyAddEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyDeleteEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyListEntity;
import com.crm.rely.backend.exception.ControllerException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mam/apply")
public class MamApplyController {

    @Autowired
    private MamApplyService mamApplyService;

    @Autowired
    private LocaleMessage localeMessage;

    @Autowired
    private AgentInfoService agentInfoService;

    @PostMapping("/add")
    public BaseResultDto<Object> addApply(@RequestBody @Validated MamApplyAddEntity entity, InfoEntity infoEntity) throws Exception {
        validateAddForm(entity);

        if (entity.getType() != null && entity.getType() == 3) {
            setPammManagerDefaultVal(entity);
        }

        // The agent id is taken from InfoEntity and replaces any agentId the request body carried,
        // so the application is saved under the caller.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        mamApplyService.saveApply(entity);
        return BaseResultDto.success();
    }

    @PostMapping("/list")
    public BaseResultWithPagerDto<List<MamApplyDto>> applyList(@RequestBody MamApplyListEntity entity, InfoEntity infoEntity) throws Exception {
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return mamApplyService.applyList(entity);
    }

    @PostMapping("/delete")
    public BaseResultDto<Object> deleteApply(@RequestBody MamApplyDeleteEntity entity, InfoEntity infoEntity) throws Exception {
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return mamApplyService.deleteApply(entity);
    }

    @PostMapping("/data")
    public BaseResultDto<List<MamApplyDataDto>> mamApplyData(InfoEntity infoEntity) throws Exception {
        // The service is called without any agent or customer id.
        return BaseResultDto.success(mamApplyService.mamApplyData());
    }

    @PostMapping("/pammManagerValid")
    public BaseResultDto<MamValidDto> getPammManagerValid(InfoEntity infoEntity) throws Exception {
        return BaseResultDto.success(agentInfoService.getAgentPammManagerValidById(infoEntity.getIbInfo().getId()));
    }

    /**
     * pamm申请账户
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping("/pamm/logins")
    public BaseResultDto<List<Long>> pammApplyLogin(InfoEntity infoEntity) throws Exception {
        // Passes the customer id and the agent id, in that order, as the service's two arguments.
        return BaseResultDto.success(mamApplyService.getPammApplyLogins(infoEntity.getCustomInfo().getId(), infoEntity.getIbInfo().getId()));
    }
    
    /**
     * Type 1 or 2 needs a leverage above zero. Type 3 needs positive owner and account ids that
     * differ, and a percent from 0 to 100 inclusive. Any other type passes with no checks. For
     * example, ownerId 7 with accountId 7 is rejected, and percent 100 passes while 101 fails.
     * Each failure throws ControllerException with a locale message.
     */
    private void validateAddForm(MamApplyAddEntity entity) throws Exception {
        if (entity.getType() == 1 || entity.getType() == 2) {
            if (entity.getLeverage() == null || entity.getLeverage() <= 0) {
                throw new ControllerException(localeMessage.getMessage("leverage_not_empty"));
            }
        } else if (entity.getType() == 3) {
            if (entity.getOwnerId() == null || entity.getOwnerId() <= 0) {
                throw new ControllerException(localeMessage.getMessage("pamm_owner_id_not_null"));
            }
            if (entity.getAccountId() == null || entity.getAccountId() <= 0) {
                throw new ControllerException(localeMessage.getMessage("pamm_account_id_not_null"));
            }
            if (entity.getOwnerId().equals(entity.getAccountId())) {
                throw new ControllerException(localeMessage.getMessage("pamm_owner_id_and_account_id_not_same"));
            }
            if (entity.getPercent() == null || entity.getPercent() < 0 || entity.getPercent() > 100) {
                throw new ControllerException(localeMessage.getMessage("pamm_percent_not_valid"));
            }
        }
    }

    /**
     * Overwrites commission, platform and currency with fixed values, so whatever a type 3 request
     * sent for these fields is discarded.
     */
    private void setPammManagerDefaultVal(MamApplyAddEntity entity) throws Exception {
        // 其他默认值
        entity.setCommission(0f);
        entity.setPlatform("MT4");
        entity.setCurrency("USD");
    }

}
