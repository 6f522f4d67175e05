/*
 * Read-only access to system point records: a count and list pair that share one
 * SysPointListEntity filter for paged search, plus single-row and whole-table lookups.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.ib.point.SysPointListEntity;
import com.crm.rely.backend.core.pojo.table.SysPointTable;
import com.crm.rely.backend.core.pojo.view.SysPointView;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface SysPointDao {

    Integer countSearch(SysPointListEntity entity);

    List<SysPointView> listSearch(SysPointListEntity entity);

    SysPointView getOne(Long id);

    List<SysPointTable> findAll();

    /**
     * Returns one row for the given main value, even if several rows match.
     */
    SysPointTable findFirstByMain(Integer main);

}
