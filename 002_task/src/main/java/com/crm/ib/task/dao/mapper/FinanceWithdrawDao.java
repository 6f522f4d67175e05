/*
 * Fetches withdrawal rows and FinancePwrSerialView rows for a batch of serials. Both methods take
 * the list bound as serials, so one list of serials can feed both lookups.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FinanceWithdrawTable;
import com.crm.rely.backend.core.pojo.view.FinancePwrSerialView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FinanceWithdrawDao {

    /**
     * @param serials
     * @return
     */
    List<FinanceWithdrawTable> getAmountBySerialIn(@Param("serials") List<String> serials);

    /**
     * @param serials
     * @return
     */
    List<FinancePwrSerialView> getPwrBySerialIn(@Param("serials") List<String> serials);
}
