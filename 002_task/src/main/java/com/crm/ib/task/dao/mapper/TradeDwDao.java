/*
 * Reads and writes trade_dw records. TradeDwView rows come through a DailyCommonParamEntity, rows
 * are deleted by stamp and platform or by date range, and lists are saved in batches. Reads then
 * select by close time, date range, dwTypes list, sales id, stamp or add time and comment, some
 * returning summed views or paging with offset and limit. Update methods rewrite stored rows in
 * place, pm info in a batch or the sales id over a close-time range. findAllTestData joins
 * trade_dw to user_info on sales_id to attach each sales user's leader_id and
 * sales_commission_rule_id.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.entity.account.belong.AccountReportChangeAddEntity;
import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.view.TradeDwSalesPerformanceView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface TradeDwDao {

    List<TradeDwView> findDwViewFromTrade(DailyCommonParamEntity paramEntity);

    /**
     * Takes the same DailyCommonParamEntity type as findDwViewFromTrade, so one entity can be
     * passed to both.
     */
    void deleteByStampAndPlatform(DailyCommonParamEntity paramEntity);

    /**
     * The single unnamed list reaches the SQL under MyBatis's default collection name.
     */
    void batchSave(List<TradeDwTable> list);

    List<TradeDwTable> findAllByCloseTimeGt(Date date);

    /**
     * Updates stored rows from the given list in one call.
     */
    void batchUpdatePmInfo(List<TradeDwTable> list);

    /**
     * 查找缺失用户信息的记录
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param platform 平台
     */
    List<TradeDwView> findMissInfoByDate(@Param("startDate") Date startDate,@Param("endDate") Date endDate,@Param("platform") String platform);


    /**
     * 根据时间范围查询所有源报表数据
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param platform 平台
     */
    List<TradeDwView> findAllByDateBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("platform") String platform);

    /**
     * 根据时间范围删除数据
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    void deleteByDateBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate);


    /**
     * 根据时间范围和交易类型汇总所有符合条件的记录
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param dwTypes 交易类型
     */
    List<TradeDwSalesPerformanceView> sumAllDWByDateBtAndDwTypes(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("dwTypes") List<Integer> dwTypes);

    /**
     * Receives the whole AccountReportChangeAddEntity, whose properties the update reads by name;
     * TradeSaleCommissionDao.updateAccountBelong takes the same entity type.
     */
    void updateSalesIdBySalesIdAndCloseTimeBt(AccountReportChangeAddEntity accountReportChangeEntity);

    /***
     * 查询测试数据
     */
    @Select("select trade.*,sales.leader_id sales_leader_id,sales.sales_commission_rule_id from trade_dw trade inner join user_info sales on trade.sales_id = sales.id where trade.close_time>'2024-09-01'")
    List<TradeDwTable> findAllTestData();

    /**
     * Same date range and dwTypes arguments as sumAllDWByDateBtAndDwTypes, but returns individual
     * TradeDwTable rows instead of summed views.
     */
    List<TradeDwTable> findByDateBtAndDwTypes(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("dwTypes") List<Integer> dwTypes);

    /**
     * Same arguments and row type as findByDateBtAndDwTypes, served by a separate pwc query.
     */
    List<TradeDwTable> findPwcByDateBtAndDwTypes(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("dwTypes") List<Integer> dwTypes);

    /**
     * Narrows a date range to the rows of one salesId.
     */
    List<TradeDwTable> findByDateBtAndSalesId(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("salesId") Long salesId);

    /**
     * Matches by one add time and a comment string rather than by a range.
     */
    List<TradeDwTable> findByAddTimeAndComment(@Param("addTime") Date addTime, @Param("comment") String comment);

    /**
     * Reads the range a page at a time through offset and limit instead of all rows at once.
     */
    List<TradeDwTable> finByDateBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("offset") int offset, @Param("limit") int limit);

    /**
     * Adds a stamp filter to the date range and dwTypes list.
     */
    List<TradeDwTable> finByDateBtAndDwTypesAndStamp(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("dwTypes") List<Integer> dwTypes, @Param("stamp") String stamp);

    /**
     * Returns only comment strings, for a single dwType rather than a list: the serials of the
     * agent withdrawals submitted in the range that already have a row, whatever its close time.
     */
    List<String> findCommentByDateBtAndDwType(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("dwType") Integer dwType);
}
