/*
 * Maintains sales commission rows under a ym suffix. createYmTable and batchSave take the suffix,
 * deleteByCloseTimeGt removes rows by a close-time bound in that ym, and
 * updateCommissionByNewPoint applies a share to rows matching a stamp.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.entity.account.belong.AccountReportChangeAddEntity;
import com.crm.rely.backend.core.pojo.table.TradeSalesCommissionTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface TradeSaleCommissionDao {

    void batchSave(@Param("list") List<TradeSalesCommissionTable> list, @Param("ym") String ym);

    /**
     * share is a boxed Float, so a null reaches the SQL as null rather than failing on unboxing.
     */
    void updateCommissionByNewPoint(@Param("stamp") String stamp, @Param("share") Float share, @Param("ym") String ym);

    void createYmTable(@Param("ym") String ym);

    void deleteByCloseTimeGt(@Param("date") Date date, @Param("ym") String ym);

    /**
     * Takes the same AccountReportChangeAddEntity as
     * TradeDwDao.updateSalesIdBySalesIdAndCloseTimeBt, so one change entity can be passed to both.
     */
    void updateAccountBelong(AccountReportChangeAddEntity accountReportChangeAddEntity);

}
