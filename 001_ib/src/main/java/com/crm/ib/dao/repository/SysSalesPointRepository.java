package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysSalesPointTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

/**
 * <p>服务人员与返佣点设置表</p>
 */
@Repository
public interface SysSalesPointRepository extends BaseRepository<SysSalesPointTable> {

}
