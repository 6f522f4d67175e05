package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.apply.AgentApplyDto;
import com.crm.rely.backend.core.dto.ib.apply.AgentApplyStatusDto;
import com.crm.rely.backend.core.entity.ib.apply.AgentApplyAddEntity;
import com.crm.rely.backend.core.entity.ib.apply.AgentApplyApproveEntity;
import com.crm.rely.backend.core.entity.ib.apply.AgentApplyListEntity;

import java.util.List;
import java.util.Map;

/**
 * <p>申请成为IB业务接口</p>
 */
public interface AgentApplyService {

  /**
   * <p>保存申请成为IB</p>
   */
  BaseResultDto<Object> save(AgentApplyAddEntity entity) throws Exception;

  /**
   * <p>获取申请成为IB列表</p>
   */
  BaseResultWithPagerDto<List<AgentApplyDto>> getList(AgentApplyListEntity entity) throws Exception;

  /**
   * <p>申请成为IB审批</p>
   */
  BaseResultDto<Object> approve(AgentApplyApproveEntity entity) throws Exception;

  /**
   * <p>根据客户ID查询审批状态</p>
   */
  BaseResultDto<AgentApplyStatusDto> getStatusByCustomId (Long customId) throws Exception;

  /**
   * <p>根据客户IDs查询审批状态</p>
   */
  BaseResultDto<Map<Long, Integer>> statusList (List<Long> customIds) throws Exception;
}
