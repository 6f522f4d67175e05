/*
 * Declares the operations for agent commission-to-balance transfers: saveForm stores a transfer
 * and returns a Long, getList returns one page of rows with pager data, and export returns the
 * matching rows without a pager. Any of them may throw any Exception.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceCommissionTransferDto;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceCommissionTransferListEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferAddEntity;
import java.util.List;

public interface AgentBalanceCommissionTransferService {

    Long saveForm(AgentBalanceTransferAddEntity transferEntity) throws Exception;

    BaseResultWithPagerDto<List<AgentBalanceCommissionTransferDto>> getList(AgentBalanceCommissionTransferListEntity query) throws Exception;

    BaseResultDto<List<AgentBalanceCommissionTransferDto>> export(AgentBalanceCommissionTransferListEntity query) throws Exception;
}
