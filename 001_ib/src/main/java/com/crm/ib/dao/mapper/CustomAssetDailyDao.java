/*
 * Both queries take a ym string that selects a month. The lookup fetches one customer's asset row
 * for a given summary date within that month.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomAssetDailyTable;

import java.util.Date;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface CustomAssetDailyDao {

    Integer countMonthlyTable(@Param("ym") String ym);

    CustomAssetDailyTable findByCIdAndSummaryDate(@Param("ym") String ym, @Param("cId") Long cId, @Param("summaryDate") Date summaryDate);
}
