/*
 * Reads the manual sales commission settings for one ym.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesCommissionManualTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

/**
 * The finder selects every column for the ym and returns an empty list, not null, when none match.
 */
@Component
@Mapper
public interface SalesCommissionManualDao {

    /**
     * 查询年月提成设置
     *
     * @param ym
     * @return
     */
    @Select("select * from sales_commission_manual where ym=#{ym}")
    List<SalesCommissionManualTable> findAllByYm(@Param("ym") String ym);
}
