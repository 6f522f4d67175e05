package com.crm.ib.service;

import com.crm.rely.backend.core.dto.account.belong.AccountBelongChangeDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeListEntity;
import com.crm.rely.backend.core.entity.base.BaseApproveEntity;

import java.util.List;

/**
 * <p>账号归属修改表接口</p>
 */
public interface AccountBelongChangeService {

  /**
   * <p>新增账号归属修改申请</p>
   */
  Long add(AccountBelongChangeAddEntity entity) throws Exception;

  /**
   * <p>取账号归属修改单条信息</p>
   */
  AccountBelongChangeDto searchSingle(Long id) throws Exception;

  /**
   * <p>取账号归属修改列表</p>
   */
  BaseResultWithPagerDto<List<AccountBelongChangeDto>> searchList(AccountBelongChangeListEntity entity) throws Exception;

  /**
   * <p>账号归属修改审批</p>
   */
  void approve(BaseApproveEntity entity) throws Exception;

  /**
   * <p>账号归属修改管理端申请</p>
   */
  BaseResultDto<Object> managerAdd(AccountBelongChangeAddEntity entity) throws Exception;
}
