/*
 * Writes standard rebate rows under a ym suffix: batchSave binds the rows as list and the suffix
 * as ym, and createYmTable takes the same suffix.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.TradeStandardRebateTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface TradeStandardRebateDao {

    void batchSave(@Param("list") List<TradeStandardRebateTable> list, @Param("ym") String ym);


    void createYmTable(@Param("ym") String ym);
}
