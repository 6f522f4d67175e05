/*
 * Handles commission transfers between agents, covering creating a transfer and listing or
 * exporting transfer records. The add endpoint goes through saveForm, which first checks that
 * neither the calling agent nor the target agent has function code "9" in its close-functions
 * list. It then reduces the two activity flags to 0 or 1, stamps the caller's id as agentId, and
 * hands the entity to the service. The agent search pins the withdrawing agent to the caller,
 * while the manager search and export pass the request filter through unchanged.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AgentBalanceCommissionTransferService;
import com.crm.ib.service.AgentInfoService;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceCommissionTransferDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceCommissionTransferListEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferAddEntity;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Splitter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/agent/balance/commission")
public class AgentBalanceCommissionTransferController {
    @Autowired
    private AgentBalanceCommissionTransferService agentBalanceTransferService;

    @Autowired
    private AgentInfoService agentInfoService;

    private final Logger logger = LoggerFactory.getLogger(AgentBalanceCommissionTransferController.class);

    @PostMapping("/add")
    public BaseResultDto<Object> add(@RequestBody AgentBalanceTransferAddEntity entity, InfoEntity infoEntity) throws Exception {
        // The id returned by saveForm is discarded, so the client only learns whether the save
        // succeeded.
        saveForm(entity, infoEntity);
        return BaseResultDto.success();
    }

    private Long saveForm(AgentBalanceTransferAddEntity entity, InfoEntity infoEntity) throws Exception {
        // Both ends of the transfer are checked before any field is changed, so a blocked agent on
        // either side stops the request before the service is reached.
        validatedAgentCloseFunction(infoEntity.getIbInfo().getId(), "9");
        validatedAgentCloseFunction(entity.getTo(), "9");

        // The two flags are mutually exclusive and the two-percent flag wins: with
        // activityTwoPercentGive=5 and activityGive=1 the result is 1 and 0, and with null and 3
        // it is 0 and 1. Null or 0 in both gives 0 and 0.
        if (entity.getActivityTwoPercentGive() != null && !entity.getActivityTwoPercentGive().equals(0)) {
            entity.setActivityTwoPercentGive(1);
            entity.setActivityGive(0);
        } else {
            entity.setActivityTwoPercentGive(0);
            if (entity.getActivityGive() != null && !entity.getActivityGive().equals(0)) {
                entity.setActivityGive(1);
            } else {
                entity.setActivityGive(0);
            }
        }

        // Set after the checks, so any agentId sent in the body is overwritten with the logged-in
        // agent's id.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return agentBalanceTransferService.saveForm(entity);
    }

    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<AgentBalanceCommissionTransferDto>> searchList(@RequestBody AgentBalanceCommissionTransferListEntity entity, InfoEntity infoEntity) throws Exception {
        // Overwrites any withdrawAgentId in the body, so an agent only lists transfers it withdrew
        // from.
        entity.setWithdrawAgentId(infoEntity.getIbInfo().getId());
        return agentBalanceTransferService.getList(entity);
    }

    @PostMapping("/manager/search/list")
    @IbReportAnnotation
    public BaseResultWithPagerDto<List<AgentBalanceCommissionTransferDto>> managerSearchList(@RequestBody AgentBalanceCommissionTransferListEntity entity, InfoEntity infoEntity) throws Exception {
        // Unlike searchList, the filter is used exactly as sent, so the caller chooses which
        // agents are listed.
        return agentBalanceTransferService.getList(entity);
    }

    @PostMapping("/manager/search/export")
    @IbReportAnnotation
    public BaseResultDto<List<AgentBalanceCommissionTransferDto>> managerExport(@RequestBody AgentBalanceCommissionTransferListEntity entity, InfoEntity infoEntity) throws Exception {
        return agentBalanceTransferService.export(entity);
    }

    /**
     * Looks up the user by id and rejects it when the given code appears in its comma-separated
     * closeFunctions. For example, "3,9" splits into "3" and "9", and "9" matches. The catch below
     * rethrows every failure, including the not-found case and lookup errors, as a
     * ServiceException carrying the same message.
     */
    private void validatedAgentCloseFunction(Long id, String closeFunctionAgentCommissionTransfer) throws ServiceException {
        try {
            UserInfoTable userInfoTable = agentInfoService.findDataById(id);
            if (userInfoTable == null) {
                throw ServiceException.exception("info_not_found");
            }

            // An empty or null closeFunctions means no function is closed, so the check passes.
            if (!StringUtils.isEmpty(userInfoTable.getCloseFunctions())) {
                Splitter splitter = Splitter.on(",");
                List<String> list = splitter.splitToList(userInfoTable.getCloseFunctions());
                for (String s : list) {
                    // The comparison ignores case but not surrounding spaces, since the split
                    // entries are not trimmed.
                    if (closeFunctionAgentCommissionTransfer.equalsIgnoreCase(s)) {
                        throw new ServiceException("Commission transfer is prohibited");
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }
}
