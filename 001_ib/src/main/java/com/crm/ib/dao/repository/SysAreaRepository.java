package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysAreaTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

/**
 * <p>国家地区表 </p>
 */
@Repository
public interface SysAreaRepository extends BaseRepository<SysAreaTable> {

}
