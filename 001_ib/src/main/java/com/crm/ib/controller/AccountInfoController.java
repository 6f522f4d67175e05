/*
 * Serves account queries for the calling IB. It offers a paged report with totals, a list for the
 * caller's own customer, and login details for a supplied set of accounts. The two list endpoints
 * carry IbReportAnnotation, so IbReportAop adjusts their query entity before the method body runs.
 * The body then pins agentId to the caller.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AccountInfoService;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoSumDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoCustomListEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoListEntity;
import com.crm.rely.backend.core.entity.ib.account.CustomAccountLoginsEntity;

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
 * ib账号查询
 *
 */

@RestController
@RequestMapping("/account")
public class AccountInfoController {

    private final Logger logger = LoggerFactory.getLogger(AccountInfoController.class);

    @Autowired
    private AccountInfoService accountInfoService;

    @PostMapping("/list")
    @IbReportAnnotation
    public BaseReportResultDto<List<AccountInfoDto>, AccountInfoSumDto> accountList(@RequestBody AccountInfoListEntity accountInfoListEntity,
                                                                                    InfoEntity infoEntity) throws Exception {
        // This runs after IbReportAop, so the caller's id replaces whatever agentId the aspect
        // left. If the entity is a BaseIbReportListEntity, that includes the null the aspect
        // writes after accepting a sub-agent.
        accountInfoListEntity.setAgentId(infoEntity.getIbInfo().getId());
        return accountInfoService.findAccountList(accountInfoListEntity);
    }

    @PostMapping("/custom/list")
    @IbReportAnnotation
    public BaseResultDto<List<AccountInfoDto>> accountCustomList(@RequestBody AccountInfoCustomListEntity accountInfoCustomListEntity,
                                                                    InfoEntity infoEntity) throws Exception {
        accountInfoCustomListEntity.setAgentId(infoEntity.getIbInfo().getId());
        // The customer id comes from the caller's own customer info, never from the request body.
        accountInfoCustomListEntity.setCustomId(infoEntity.getCustomInfo().getId());
        List<AccountInfoDto> accountInfoDtoList = accountInfoService.findAccountCustomList(accountInfoCustomListEntity);
        return BaseResultDto.success(accountInfoDtoList);
    }

    @PostMapping("/logins")
    public BaseResultDto<List<AccountInfoDto>> accountLogins(@RequestBody Map<String, List<CustomAccountLoginsEntity>> params) throws Exception {
        // Only the excludeLoginSaveEntities key of the body is read; if that key is absent, the
        // service receives null.
        return accountInfoService.getCustomLoginsInfo(params.get("excludeLoginSaveEntities"));
    }
}
