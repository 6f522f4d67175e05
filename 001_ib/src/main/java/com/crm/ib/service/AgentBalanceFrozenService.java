package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceFrozenAddEntity;

/**
 * <p>IbBalanceFroze业务接口</p>
 */
public interface AgentBalanceFrozenService {

  /**
   *<p>IBU钱包账户金额冻结和解冻</p>
   */
  BaseResultDto<Object> add(AgentBalanceFrozenAddEntity entity) throws Exception;
}
