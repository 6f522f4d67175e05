package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysPointTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * <p>返佣点表</p>
 */
@Repository
public interface SysPointRepository extends BaseRepository<SysPointTable> {

  /**
   * 根据ID获取单个返佣点
   * @param id
   */
  SysPointTable getFirstById(Long id);

  /**
   * 根据ids查询返佣点
   * @param ids
   */
  List<SysPointTable> findAllByIdIn(List<Long> ids);

  /**
   * 获取总后台返佣点
   * @param main
   */
  SysPointTable findFirstByMain(Integer main);

  /**
   * 获取某个人添加返佣点
   * @param addUser
   */
  List<SysPointTable> findAllByAddUser(Long addUser);

  /**
   * 获取重名返佣点数量
   * @param name
   */
  Integer countByName(String name);

  /**
   * 获取自己添加
   */
  List<SysPointTable> getAllByAddUser(Long user);

  /**
   * 根据代理ID获取个人返佣分类
   * @param agentId 代理ID
   */
  List<SysPointTable> findAllByAgentId(Long agentId);

  /**
   * 根据是否是系统自带获取返佣分类
   * @param isSys 1系统自带 0非系统自带
   */
  List<SysPointTable> findAllByIsSys(Integer isSys);
}
