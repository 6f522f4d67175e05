/*
 * Reads trade data as DailyHistoryTradeView rows in three ways: by a DailyCommonParamEntity,
 * across a date range and platform, or from trade history for a ym. The two commission variants
 * take the same dates, ym and platform. The single-sales variant also adds a salesId to narrow the
 * result to one salesperson.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface DailyTradeDao {

    List<DailyHistoryTradeView> getData(DailyCommonParamEntity commonParamEntity);

    List<DailyHistoryTradeView> findAllTradeBetweenDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                                    @Param("platform") String platform);

    /**
     * 查询客户交易数据 trade_history_
     *
     * @param startDate
     * @param endDate
     * @param ym
     * @return
     */
    List<DailyHistoryTradeView> findAllHistoryTradeByDateBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                            @Param("ym") String ym, @Param("platform") String platform);

    /**
     * 查询客户交易数据 trade_history_ 业绩提成
     *
     * @param startDate
     * @param endDate
     * @param ym
     * @return
     */
    List<DailyHistoryTradeView> findAllHistoryTradeByDateBtForSalesCommission(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                                              @Param("ym") String ym, @Param("platform") String platform);


    /**
     * 查询客户交易数据 trade_history_ 业绩提成
     *
     * @param startDate
     * @param endDate
     * @param ym
     * @return
     */
    List<DailyHistoryTradeView> findAllHistoryTradeByDateBtForSingleSalesCommission(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                                                    @Param("ym") String ym, @Param("platform") String platform,
                                                                                    @Param("salesId") Long salesId);
}
