/*
 * Spring Data repository for the login types offered per commission point and hide flag.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysLoginTypeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface SysLoginTypeRepository extends BaseRepository<SysLoginTypeTable> {

    SysLoginTypeTable findByComPointAndHide(Integer comPoint, Integer hide);

}
