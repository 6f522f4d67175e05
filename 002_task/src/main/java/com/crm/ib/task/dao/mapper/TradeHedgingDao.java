/*
 * Writes TradeHedgingTable rows in batches and reads TradeOpenView records by one date parameter,
 * with separate MT4 and MT5 queries instead of a platform argument.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.TradeHedgingTable;
import com.crm.rely.backend.core.pojo.view.TradeOpenView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface TradeHedgingDao {


    void batchSave(List<TradeHedgingTable> list);

    List<TradeOpenView> findAllMT4BetweenDateAnd(@Param("date") Date date);

    List<TradeOpenView> findAllMT5BetweenDateAnd(@Param("date") Date date);
}
