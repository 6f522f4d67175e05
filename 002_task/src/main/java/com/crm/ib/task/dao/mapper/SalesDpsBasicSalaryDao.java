/*
 * Maintains monthly DPS base salary rows. It looks them up by id, by ym, or by sales id and ym,
 * and supports batch save, update by id and delete by id. countBySalesIdAndYm returns count(id),
 * which is 0 rather than null when nothing matches. findBySalesIdAndYm returns one object: null
 * when there is no row, and MyBatis throws TooManyResultsException if the pair has more than one
 * row.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesDpsBasicSalaryTable;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

/**
 * findById and findAllByYm differ in shape. The first returns null for a missing id, while the
 * second returns an empty list for an unknown ym.
 */
@Component
@Mapper
public interface SalesDpsBasicSalaryDao {

    /**
     * 按照主键查询
     *
     * @param id
     * @return
     */
    @Select("select * from sales_dps_basic_salary where id=#{id}")
    SalesDpsBasicSalaryTable findById(@Param("id") Long id);

    /**
     * 按照年月查询底薪
     *
     * @param ym
     * @return
     */
    @Select("select * from sales_dps_basic_salary where ym=#{ym}")
    List<SalesDpsBasicSalaryTable> findAllByYm(@Param("ym") String ym);

    /**
     * 批量保存
     *
     * @param addList
     */
    void batchSave(List<SalesDpsBasicSalaryTable> addList);

    /**
     * 按照id更新
     *
     * @param salesDpsBasicSalaryTable
     */
    void updateById(SalesDpsBasicSalaryTable salesDpsBasicSalaryTable);

    /**
     * 按照SalesID和年月查询数量
     *
     * @param salesId
     * @param ym
     */
    @Select("select count(id) from sales_dps_basic_salary where sales_id=#{salesId} and ym=#{ym}")
    Integer countBySalesIdAndYm(@Param("salesId") Long salesId, @Param("ym") String ym);

    /**
     * 按照SalesID和年月查询
     *
     * @param salesId
     * @param ym
     * @return
     */
    @Select("select * from sales_dps_basic_salary where sales_id=#{salesId} and ym=#{ym}")
    SalesDpsBasicSalaryTable findBySalesIdAndYm(@Param("salesId") Long salesId, @Param("ym") String ym);

    /**
     * 按照id删除
     *
     * @param id
     */
    @Delete("delete from sales_dps_basic_salary where id=#{id}")
    void deleteById(@Param("id") Long id);
}
