/*
 * Writes sales volume commission rows under a ym suffix: batchSave binds the rows as list and the
 * suffix as ym, and createYmTable takes that same suffix.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesVolumeCommissionTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface SalesVolumeCommissionDao {

    void batchSave(@Param("list") List<SalesVolumeCommissionTable> list, @Param("ym") String ym);

    void createYmTable(@Param("ym") String ym);

}
