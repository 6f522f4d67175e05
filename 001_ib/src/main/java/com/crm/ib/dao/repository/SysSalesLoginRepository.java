package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysSalesLoginTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

/**
 * <p>服务人员CRM账号</p>
 */
@Repository
public interface SysSalesLoginRepository extends BaseRepository<SysSalesLoginTable> {

}
