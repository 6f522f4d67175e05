package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceRecordDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceReportSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceRecordAddEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceRecordListEntity;

import java.util.List;

/**
 * <p>IbBalanceRecord业务接口</p>
 */
public interface AgentBalanceRecordService {

  /**
   * <p>添加IBU钱包返佣账户金额记录</p>
   */
  BaseResultDto<Object> add(AgentBalanceRecordAddEntity entity) throws Exception;

  /**
   * <p>获取IBU钱包返佣账户金额记录单个详情</p>
   */
  AgentBalanceRecordDto getById(Long id) throws Exception;

  /**
   * <p>获取IBU钱包返佣账户金额记录列表</p>
   */
  BaseResultWithPagerDto<List<AgentBalanceRecordDto>> getList(AgentBalanceRecordListEntity entity) throws Exception;

  /**
   * <p>根据ID删除</p>
   */
  void deleteById(Long id) throws Exception;

  /**
   * <p>获取IB锁仓报表</p>
   */
  BaseReportResultDto<List<AgentBalanceRecordDto>, AgentBalanceReportSumDto> getAgentBalanceReport(BaseIbReportListEntity entity) throws Exception;

  /**
   * <p>获取IB锁仓报表导出列表</p>
   */
  BaseResultDto<List<AgentBalanceRecordDto>> getAgentBalanceReportExportList(BaseIbReportListEntity entity) throws Exception;
}
