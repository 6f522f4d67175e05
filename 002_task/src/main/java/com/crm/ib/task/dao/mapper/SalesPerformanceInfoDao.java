/*
 * Stores sales_performance_info rows in batches, deletes them by report date and reads them back
 * by exact report_date equality, so a caller can use one date value for all three calls.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesPerformanceInfoTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SalesPerformanceInfoDao {

    /**
     * The single unnamed list is bound under MyBatis's default collection name for the mapper SQL.
     */
    void batchSave(List<SalesPerformanceInfoTable> list);

    void deleteByReportDate(@Param("reportDate") Date reportDate);

    /**
     * 根据报表日期查询
     * @param reportDate 报表日期
     */
    @Select("select * from sales_performance_info where report_date=#{reportDate}")
    List<SalesPerformanceInfoTable> findAllByReportDate(@Param("reportDate") Date reportDate);

}
