/*
 * Saves a list of TradeSwapsTable rows in one call, bound for the SQL under the name list.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.TradeSwapsTable;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface TradeSwapsDao {

    void batchSave(@Param("list") List<TradeSwapsTable> list);
}
