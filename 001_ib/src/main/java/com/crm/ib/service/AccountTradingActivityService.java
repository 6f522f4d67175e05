package com.crm.ib.service;

import com.crm.rely.backend.core.dto.account.trading.AccountTradingActivityDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.entity.account.trading.AccountTradingActivityListEntity;

import java.util.List;

/**
 * <p>交易活跃度接口</p>
 */
public interface AccountTradingActivityService {

  /**
   * <p>交易基础信息列表</p>
   */
  BaseResultWithPagerDto<List<AccountTradingActivityDto>> getList(AccountTradingActivityListEntity entity) throws Exception;

  /**
   * <p>交易基础信息导出</p>
   */
  BaseResultDto<List<AccountTradingActivityDto>> export(AccountTradingActivityListEntity entity) throws Exception;
}
