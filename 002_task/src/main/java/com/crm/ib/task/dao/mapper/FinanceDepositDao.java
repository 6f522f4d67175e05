/*
 * Looks up deposit rows for a batch of serial numbers in one query. The list reaches the statement
 * under the name serials.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FinanceDepositTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FinanceDepositDao {

    /**
     * @param serials
     * @return
     */
    List<FinanceDepositTable> getAmountBySerialIn(@Param("serials") List<String> serials);

}
