/*
 * Supplies chart data. Every query takes one DailyDataEntity and returns DailyChartView rows for
 * opened accounts, first deposits, withdrawals, volume, profit or transfers, or DailyDWView rows
 * for deposits and withdrawals.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.ib.daily.DailyDataEntity;
import com.crm.rely.backend.core.pojo.view.DailyChartView;
import com.crm.rely.backend.core.pojo.view.DailyDWView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Because every method takes the same entity type, one DailyDataEntity can be built once and
 * reused across all eight queries. Volume has two sources: the InTrade variant reads trade records
 * according to its own comment.
 */
@Component
public interface DailyDao {

    /**
     * 带入开户数量配置进行账号列表查询
     * @param entity
     * @return
     */
    List<DailyChartView> findAllAccountByStampAndBtDate(DailyDataEntity entity);

    /**
     * 首存户列表
     * @param entity
     * @return
     */
    List<DailyChartView> findAllDepositByStampAndBtDate(DailyDataEntity entity);

    /**
     * 取款列表
     * @param entity
     * @return
     */
    List<DailyChartView> findAllWithdrawalByStampAndBtDate(DailyDataEntity entity);

    /**
     * 交易量列表
     * @param entity
     * @return
     */
    List<DailyChartView> findAllVolumeByStampAndBtDate(DailyDataEntity entity);

    /**
     * 交易记录中的交易量列表
     * @param entity
     * @return
     */

    List<DailyChartView> findAllVolumeByStampAndBtDateInTrade(DailyDataEntity entity);

    /**
     * 利润列表
     * @param entity
     * @return
     */
    List<DailyChartView> findAllProfitByStampAndBtDate(DailyDataEntity entity);

    /**
     * 转账记录
     * @param entity
     * @return
     */
    List<DailyChartView> findAllTransferByStampAndBtDate(DailyDataEntity entity);

    /**
     * 根据开户的账号列表获取入金和出金
     * @param entity
     * @return
     */
    List<DailyDWView>  findAllDwByStampBtDate(DailyDataEntity entity);

}
