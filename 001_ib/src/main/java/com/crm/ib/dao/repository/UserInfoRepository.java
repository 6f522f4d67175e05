package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.Lock;
import org.springframework.stereotype.Repository;

/**
 * <p>用户主表</p>
 */
@Repository
public interface UserInfoRepository extends BaseRepository<UserInfoTable> {

  /**
   * 根据id获取对象
   * @param id 用户ID
   */
  UserInfoTable findById(Long id);

  /**
   * 根据id获取对象
   * @param id 用户ID
   */
  UserInfoTable getFirstById(Long id);

  /**
   * 根据id获取对象, 加写锁直到事务结束
   * @param id 用户ID
   */
  @Lock(LockModeType.PESSIMISTIC_WRITE)
  UserInfoTable findFirstById(Long id);

  /**
   * 返佣点数量统计
   * @param pointId 返佣点ID
   */
  Integer countByPointId(Long pointId);

  /**
   * 判断代理是否存在
   * @param id 代理ID
   */
  Integer countById(Long id);

  /**
   * 判断顶级代理下边所有代理商
   * @param pid 代理ID
   */
  List<UserInfoTable> findAllByPid(Long pid);

  /**
   * 判断是否直属代理或者下级代理数量
   * @param cId 代理ID
   * @param customId 客户ID
   */
  Integer countByCIdOrCustomId(Long cId, Long customId);

  /**
   * 判断是否直属代理或者下级代理数量
   * @param customId 客户ID
   */
  Integer countByCustomId(Long customId);

  /**
   * 根据Ib编号查询IB的用户信息
   * @param ibNo
   */
  UserInfoTable findFirstByIbNo(String ibNo);

}
