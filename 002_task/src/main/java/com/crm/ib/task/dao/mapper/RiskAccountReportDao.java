/*
 * Reads risk account report rows by report type, either all of them or only those for one report
 * date. The single-argument finder needs no @Param, because MyBatis binds a lone parameter
 * whatever name the statement uses.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.RiskAccountReportTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RiskAccountReportDao {

    /**
     * 查询日报表
     *
     * @param reportType
     */
    List<RiskAccountReportTable> findAllByReportType(Integer reportType);

    /**
     * 查询月报表
     *
     * @param reportType
     * @param reportDate
     * @return
     */
    List<RiskAccountReportTable> findAllByReportTypeReportDate(@Param("reportType") Integer reportType, @Param("reportDate") Date reportDate);

}
