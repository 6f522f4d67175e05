/*
 * Stores DW commission results for a month. createYmTable takes the ym, and batchSave takes the
 * rows under the name list together with the same ym.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesDwCommissionTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface SalesDwCommissionDao {

    /**
     * 批量保存DW提成结果
     *
     * @param recordList
     * @param ym
     */
    void batchSave(@Param("list") List<SalesDwCommissionTable> recordList, @Param("ym") String ym);

    /**
     * 创建年月表
     *
     * @param ym
     */
    void createYmTable(@Param("ym") String ym);

}
