package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamSubsApplyTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * <p>申请MAM订阅表</p>
 */
@Repository
public interface MamSubsApplyRepository extends BaseRepository<MamSubsApplyTable> {

  /**
   * 计算待审核的数据
   * @param mam 待审核MAMID
   * @param agentId 代理ID
   * @param status 审核状态 0待提交 1待审批 2审批通过 3驳回
   */
  Integer countByAgentIdAndStatusAndMam(Long agentId,Integer status, Long mam);

  /**
   * 根据代理ID and 账户后台类型取正在审核中的订阅申请
   * @param agentId 代理ID
   * @param platform 账户后台类型
   * @param status 0待提交 1待审批 2审批通过 3驳回
   */
  List<MamSubsApplyTable> getAllByAgentIdAndPlatformAndStatus(Long agentId, String platform, Integer status);

  /**
   * 根据MAMID取申请记录
   * @param mamId MAM ID
   * @param status 审核状态 1待审批 2审批通过 3驳回
   */
  List<MamSubsApplyTable> getAllByMamIdAndStatus(Long mamId, Integer status);

  /**
   * 根据ID取单条订阅申请
   * @param id 申请ID
   */
  MamSubsApplyTable getFirstById(Long id);

  /**
   * 根据MAMID及修改申请状态判断是否存在修改申请
   * @param mamId MAMID
   * @param status 修改申请状态 1待审批 2审批通过 3驳回
   */
  Integer countByMamIdAndStatus(Long mamId, Integer status);

}
