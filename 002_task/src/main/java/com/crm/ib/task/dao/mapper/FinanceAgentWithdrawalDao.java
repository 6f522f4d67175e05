/*
 * Reads agent withdrawal views: those called back after a date (the collection pointer), or those
 * submitted between two dates.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.FinanceAgentWithdrawTradeDwView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FinanceAgentWithdrawalDao {
    List<FinanceAgentWithdrawTradeDwView> getDataBySubmitGt(@Param("date") Date date);

    List<FinanceAgentWithdrawTradeDwView> getDataBySubmitBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate);
}
