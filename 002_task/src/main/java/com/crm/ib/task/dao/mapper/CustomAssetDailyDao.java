package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomAssetDailyTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * Works with asset tables split by month, where the ym value selects which monthly table a call
 * targets. It can create that table, sum account and dw figures per customer, and delete or batch
 * save the rows for one summary date.
 */
@Component
public interface CustomAssetDailyDao {

    void createMonthlyTable(@Param("ym") String ym);

    List<CustomAssetDailyTable> sumAccountByCId();

    List<CustomAssetDailyTable> sumDwByCId(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    void deleteBySummaryDate(@Param("ym") String yearMonth, @Param("summaryDate") Date summaryDate);

    /**
     * The yearMonth argument is bound as ym, the same name createMonthlyTable uses, so both calls
     * address the same monthly table.
     */
    void batchSave(@Param("ym") String yearMonth, @Param("list") List<CustomAssetDailyTable> assets);
}
