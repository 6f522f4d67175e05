/*
 * MyBatis mapper for account_daily_summary rows: batch insert, update and upsert of a list, plus a
 * lookup of every row for one summary date. Only the date lookup has inline SQL. The batch methods
 * need statements of the same names declared elsewhere.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AccountDailySummaryTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AccountDailySummaryDao {
    
    void batchSave(@Param("list") List<AccountDailySummaryTable> summaries);

    @Select("select * from account_daily_summary where summary_date=#{summaryDate}")
    List<AccountDailySummaryTable> findAllByDate(@Param("summaryDate") Date summaryDate);

    /**
     * Returns the affected-row count reported for the whole batch.
     */
    int batchUpdate(@Param("list") List<AccountDailySummaryTable> summaries);

    void batchUpsert(@Param("list") List<AccountDailySummaryTable> summaries);
}
