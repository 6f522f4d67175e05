package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

/**
 * <p>系统配置表</p>
 */
@Repository
public interface SysConfigRepository extends BaseRepository<SysConfigTable> {

  /**
   * 取配置值
   * @param code 代码编号
   */
  SysConfigTable findFirstByCode(String code);
}
