/*
 * MyBatis mapper for the account daily summary report. One report filter entity drives a row
 * listing and two aggregate queries, so a caller can show a page of rows and its totals from the
 * same filter.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.AccountDailySummarySumView;
import com.crm.rely.backend.core.pojo.view.AccountDailySummaryView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface AccountDailySummaryDao {

    List<AccountDailySummaryView> listSearch(BaseIbReportListEntity entity);

    AccountDailySummarySumView countAndSumSearch(BaseIbReportListEntity entity);

    AccountDailySummarySumView sumAccount(BaseIbReportListEntity entity);

}
