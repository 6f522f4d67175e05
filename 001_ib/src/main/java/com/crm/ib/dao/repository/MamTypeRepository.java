package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamTypeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

/**
 * <p>公共MAM类型表 </p>
 */
@Repository
public interface MamTypeRepository extends BaseRepository<MamTypeTable> {

}
