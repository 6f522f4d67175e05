/*
 * Writes DPS DW rows into a ym-named table. It can create that table, batch save rows with a ym,
 * and delete one salesperson's rows for that ym.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesDpsDwTable;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * The delete splices ym into the table name as text through ${}, giving sales_dps_dw_ followed by
 * ym, while salesId is bound as a parameter with #{}.
 */
@Component
@Mapper
public interface SalesDpsDwDao {

    /**
     * 批量保存
     *
     * @param saveList
     * @param ym
     */
    void batchSave(@Param("list") List<SalesDpsDwTable> saveList, @Param("ym") String ym);

    /**
     * 按照销售和年月删除
     *
     * @param salesId
     * @param ym
     */
    @Delete("delete from sales_dps_dw_${ym} where sales_id=#{salesId}")
    void deleteBySalesIdAndYm(@Param("salesId") Long salesId, @Param("ym") String ym);

    /**
     * 创建ym表
     *
     * @param ym
     */
    void createYmTable(@Param("ym") String ym);
}
