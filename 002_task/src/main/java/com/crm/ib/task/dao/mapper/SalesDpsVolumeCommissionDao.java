/*
 * Writes DPS volume commission rows to a ym-named table. It can create the table, batch save into
 * it, and delete one salesperson's rows.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesDpsVolumeCommissionTable;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * The delete builds the table name as sales_dps_volume_commission_ followed by ym through ${} text
 * substitution. Only salesId is a bound #{} parameter.
 */
@Component
@Mapper
public interface SalesDpsVolumeCommissionDao {

    /**
     * 批量保存
     *
     * @param commissionList
     * @param ym
     */
    void batchSave(@Param("list") List<SalesDpsVolumeCommissionTable> commissionList, @Param("ym") String ym);

    /**
     * 按照年月和salesId删除
     *
     * @param salesId
     * @param ym
     */
    @Delete("delete from sales_dps_volume_commission_${ym} where sales_id=#{salesId}")
    void deleteBySalesIdAndYm(@Param("salesId") Long salesId, @Param("ym") String ym);

    /**
     * 创建年月表
     *
     * @param ym
     */
    void createYmTable(@Param("ym") String ym);
}
