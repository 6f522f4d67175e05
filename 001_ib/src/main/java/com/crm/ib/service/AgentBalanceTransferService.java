package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceTransferDto;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferAddEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferApproveEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferListEntity;

import java.util.List;

// <p>IbBalanceTransfer业务接口</p>
public interface AgentBalanceTransferService {

  //  添加IBU钱包转账返佣金额申请
  void saveForm(AgentBalanceTransferAddEntity entity) throws Exception;

  //  获取IBU钱包可用余额转账申请列表
  BaseResultWithPagerDto<List<AgentBalanceTransferDto>> getList(AgentBalanceTransferListEntity entity) throws Exception;

  //  获取IBU钱包可用余额转账申请详情
  AgentBalanceTransferDto getById(Long id) throws Exception;

  // IBU钱包转账审批
  BaseResultDto<Object> approve(AgentBalanceTransferApproveEntity entity) throws Exception;
}
