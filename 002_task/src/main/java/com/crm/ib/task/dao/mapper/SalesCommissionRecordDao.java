/*
 * Stores and reads per-sales commission records keyed by ym. It has a batch save, several batch
 * updates, and ym finders returning all columns, only sales_id, or only the DW columns.
 * findSalesCommissionRecordViewByYm adds the salary login and platform from user_info through an
 * inner join, so a record whose sales_id has no user_info row is left out.
 * findSalesCommissionRecordByYm and findAllByYm run the same select, as do findAllSalesIdByYm and
 * getSalesIdByYm. findSalesCommissionRecordOfDwByYm fills only sales_id and the four DW fields,
 * leaving everything else unset.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesCommissionRecordTable;
import com.crm.rely.backend.core.pojo.view.SalesCommissionRecordWithdrawalView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface SalesCommissionRecordDao {

    /**
     * 保存员工总提成提成结果
     *
     * @param recordList
     */
    void batchSave(List<SalesCommissionRecordTable> recordList);

    void batchUpdateByYm(@Param("list") List<SalesCommissionRecordTable> list, @Param("ym") String ym);

    /**
     * 按照年月查询所有员工ID
     *
     * @param ym
     * @return
     */
    @Select("select sales_id from sales_commission_record where ym=#{ym}")
    List<Long> findAllSalesIdByYm(String ym);

    /**
     * 按照年月查询所有员工ID, 加锁读: 等待其他事务未提交的同月记录, 直到本事务结束
     */
    @Select("select sales_id from sales_commission_record where ym=#{ym} for update")
    List<Long> findAllSalesIdByYmForUpdate(String ym);

    /**
     * 按照年月查询业绩提成结果
     *
     * @param ym
     * @return
     */
    @Select("select * from sales_commission_record where ym=#{ym}")
    List<SalesCommissionRecordTable> findSalesCommissionRecordByYm(String ym);

    /**
     * 按照yyyy-MM格式的月份查询提成数据与收款账号
     *
     * @param ym
     * @return
     */
    @Select("select scr.*,ui.salary_login,ui.salary_platform from sales_commission_record scr inner join user_info ui on scr.sales_id=ui.id where scr.ym=#{ym}")
    List<SalesCommissionRecordWithdrawalView> findSalesCommissionRecordViewByYm(String ym);

    /**
     * 按照销售ID列表和ym查询销售总提成
     *
     * @param salesIds
     * @param ym
     * @return
     */
    List<SalesCommissionRecordTable> findAllSalesCommissionRecordBySalesIdInAndYm(@Param("salesIds") List<Long> salesIds, @Param("ym") String ym);

    /**
     * 按照ID更新DW提成和KPI提成
     *
     * @param list
     */
    void batchUpdateDwSalaryAndKpi(List<SalesCommissionRecordTable> list);

    /**
     * 按照年月查询业绩提成结果
     *
     * @param ym
     * @return
     */
    @Select("select * from sales_commission_record where ym=#{ym}")
    List<SalesCommissionRecordTable> findAllByYm(@Param("ym") String ym);

    /**
     * 批量更新 年底和12月提成
     *
     * @param recordTableList
     */
    void batchUpdateAmountBySalesIdAndYm(@Param("list") List<SalesCommissionRecordTable> recordTableList);

    /**
     * 查询所有的sales
     *
     * @param ym
     * @return
     */
    @Select("select sales_id from sales_commission_record where ym=#{ym}")
    List<Long> getSalesIdByYm(@Param("ym") String ym);


    /**
     * 查询所有的DW结果
     *
     * @param ym
     * @return
     */
    @Select("select sales_id,personal_dw,personal_kpi_dw,team_dw,team_kpi_dw from sales_commission_record where ym=#{ym}")
    List<SalesCommissionRecordTable> findSalesCommissionRecordOfDwByYm(String ym);

    /**
     * 批量更新最终金额、DW、KPI
     *
     * @param list
     */
    void batchUpdate(List<SalesCommissionRecordTable> list);
}
