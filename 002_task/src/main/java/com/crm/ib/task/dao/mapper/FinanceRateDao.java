/*
 * Looks up one finance rate row for a currency pair and type.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FinanceRateTable;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FinanceRateDao {

    /**
     * limit 0,1 caps the result at one row, so MyBatis returns null when nothing matches. A null
     * argument compares as SQL NULL under = and therefore matches no row.
     */
    @Select("select * from finance_rate where currency=#{currency} and transform_currency=#{transformCurrency} and `type`=#{type} limit 0,1")
    FinanceRateTable findFirstBySymbol(@Param("currency") String currency,
                                               @Param("transformCurrency") String transformCurrency, @Param("type") Integer type);

}
