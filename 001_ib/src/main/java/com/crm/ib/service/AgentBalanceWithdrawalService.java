package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceWithdrawalDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceWithdrawalSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import java.util.List;

/**
 * <p> 返佣提现业务</p>
 */
public interface AgentBalanceWithdrawalService {

  /**
   * <p>获取IB提现报表列表</p>
   */
  BaseReportResultDto<List<AgentBalanceWithdrawalDto>, AgentBalanceWithdrawalSumDto> ibWithdrawalReport(BaseIbReportListEntity entity) throws Exception;
}
