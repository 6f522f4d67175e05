/*
 * Reads risk symbol coefficients per source. findMaxAdjustTimeBySource returns the latest
 * adjust_time, or null when the source has no rows, since max over no rows is NULL.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.RiskSymbolRecordTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface RiskSymbolRecordDao {

    /**
     * Only symbol and coefficient are selected, so the other fields of each RiskSymbolRecordTable
     * stay unset. adjust_time must match exactly, so passing the value from
     * findMaxAdjustTimeBySource reads the rows stamped with the latest time.
     */
    @Select("select symbol,coefficient from risk_symbol_record where `source` = #{source} and adjust_time=#{adjustTime}")
    List<RiskSymbolRecordTable> findAllSymbolAndCoefficientByAdjustTimeAndSource(@Param("adjustTime") Date adjustTime,
                                                                                 @Param("source") Integer source);

    /**
     * 查询最大调整时间
     *
     * @param source
     * @return
     */
    @Select("select max(adjust_time) adjust_time from risk_symbol_record where `source` = #{source}")
    Date findMaxAdjustTimeBySource(@Param("source") Integer source);
}
