/*
 * Reads open trades for a platform as TradeOpenView, either by one date or for swaps, and swap
 * details for a list of tickets; findSwapsByPlatformAndTicketsIn matches the TradeHistoryDao
 * method of the same name.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.TradeOpenView;
import com.crm.rely.backend.core.pojo.view.TradeSwapsSimpleView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface TradeOpenDao {

    List<TradeOpenView> findAllBetweenDateAndPlatform(@Param("date") Date date, @Param("platform") String platform);

    List<TradeOpenView> findAllSwapsByPlatform(@Param("platform") String platform);


    List<TradeSwapsSimpleView> findSwapsByPlatformAndTicketsIn(@Param("platform") String platform, @Param("tickets") List<Long> tickets);
}
