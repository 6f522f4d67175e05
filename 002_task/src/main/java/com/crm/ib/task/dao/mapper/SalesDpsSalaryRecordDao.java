/*
 * Reads month data, DW, rebate and commission, history trade and hidden rebate rows, and writes
 * DPS salary records. Most finders take one SalesDpsSalaryBaseDataEntity, whose properties MyBatis
 * reads by name, so a single entity drives all of those reads. Results are written with batchSave
 * or batchUpdate, both binding their list as list. deleteBySalesIdAndYm removes one salesperson's
 * rows for a ym.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.entity.sales.SalesDpsSalaryBaseDataEntity;
import com.crm.rely.backend.core.pojo.table.SalesDpsSalaryRecordTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.core.pojo.view.DailyVolumeSalesView;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateView;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * sumGrossDepositAmountGroupBySalesIdByYmIn takes a list of ym values bound as yms, so several
 * months are handled per sales id in one call.
 */
@Component
@Mapper
public interface SalesDpsSalaryRecordDao {

    /**
     * 保存结果
     *
     * @param recordList
     */
    void batchSave(@Param("list") List<SalesDpsSalaryRecordTable> recordList);

    /**
     * 查询当月需要计算的数据
     *
     * @param table
     * @return
     */
    List<SalesDpsSalaryRecordTable> findMonthData(SalesDpsSalaryBaseDataEntity table);

    /**
     * 查询日报dw表
     *
     * @param baseDataEntity
     * @return
     */
    List<TradeDwTable> findDw(SalesDpsSalaryBaseDataEntity baseDataEntity);

    /**
     * 查询当月返佣和提成
     *
     * @param baseDataEntity
     * @return
     */
    List<DailyVolumeSalesView> findRebateAndCommission(SalesDpsSalaryBaseDataEntity baseDataEntity);

    /**
     * 查询当月交易
     *
     * @param baseDataEntity
     * @return
     */
    List<DailyHistoryTradeView> findHistoryTrade(SalesDpsSalaryBaseDataEntity baseDataEntity);

    /**
     * 查询年月DPS提成结果
     *
     * @param yms
     * @return
     */
    List<SalesDpsSalaryRecordTable> sumGrossDepositAmountGroupBySalesIdByYmIn(@Param("yms") List<String> yms);

    /**
     * 批量修改record
     * @param recordList
     */
    void batchUpdate(@Param("list") List<SalesDpsSalaryRecordTable> recordList);

    /**
     * 按照销售和年月删除
     *
     * @param salesId
     * @param ym
     */
    @Delete("delete from sales_dps_salary_record where sales_id=#{salesId} and ym=#{ym}")
    void deleteBySalesIdAndYm(@Param("salesId") Long salesId, @Param("ym") String ym);

    List<TradeHiddenRebateView> findHiddenRebate(SalesDpsSalaryBaseDataEntity baseDataEntity);
}
