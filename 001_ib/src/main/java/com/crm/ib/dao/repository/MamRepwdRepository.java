/*
 * Counts MamRepwdTable rows by agent ID and approval status; the second query also filters by
 * login, so counts can be taken per account.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamRepwdTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

/**
 * <p>MAM主密码重置申请表</p>
 */
@Repository
public interface MamRepwdRepository extends BaseRepository<MamRepwdTable> {

  /**
   * 判断审核中的账号主密码重置数量
   * @param agentId 代理ID
   * @param status 审批状态 1代审批 2已审批 3驳回
   */
  Integer countByAgentIdAndStatus(Long agentId, Integer status);

  /**
   * Adds a login filter to countByAgentIdAndStatus, giving a per-account count instead of one
   * across all of the agent's accounts.
   */
  Integer countByAgentIdAndStatusAndLogin(Long agentId, Integer status, Long login);
}
