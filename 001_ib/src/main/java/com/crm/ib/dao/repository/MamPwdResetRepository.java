package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamPwdResetTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

/**
 * <p>MAM密码重置</p>
 */
@Repository
public interface MamPwdResetRepository extends BaseRepository<MamPwdResetTable> {

  /**
   * 根据代理ID、账户及状态统计MAM密码重置流程数量
   * @param agentId 代理ID
   * @param login 账户
   * @param status 状态 1待审批，2通过，3驳回
   */
  Integer countByAgentIdAndLoginAndStatus(Long agentId, Long login, Integer status);
}
