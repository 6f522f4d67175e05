package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.sales.SalesDpsBasicSalaryAddEntity;
import com.crm.rely.backend.core.entity.sales.SalesDpsBasicSalaryUpdateEntity;
import com.crm.rely.backend.core.pojo.table.SalesDpsBasicSalaryTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * Basic salary configuration per managed sales and month; generateCurrentMonthData fills a missing
 * current-month row using the previous period's amount for the same level.
 */
public interface SalesDpsBasicSalaryService {

    /**
     * 基于sales_dps_volume_commission表，如果缺少本月基础工资，补
     * 基础工资金额，按照前一周期同级别当前的金额
     *
     * @param nowDate Date
     * @throws ServiceException e
     */
    void generateCurrentMonthData(Date nowDate) throws ServiceException;

    /**
     * 根据统计月份获取对应分管销售基础工资配置
     * @param ym 统计月份
     * @return List
     * @throws ServiceException 业务异常
     */
    List<SalesDpsBasicSalaryTable> getDataByYm(String ym) throws ServiceException;

    /**
     * 新增单条DPS数据
     *
     * @param entity DPS统计规则新增参数
     * @throws ServiceException 业务异常
     */
    void add(SalesDpsBasicSalaryAddEntity entity) throws ServiceException;

    /**
     * 根据id修改DPS数据
     *
     * @param entity DPS统计规则修改参数
     * @throws ServiceException 业务异常
     */
    void updateById(SalesDpsBasicSalaryUpdateEntity entity) throws ServiceException;

    /**
     * 根据id删除DPS数据
     *
     * @param id 主键
     * @throws ServiceException 业务异常
     */
    void deleteById(Long id) throws ServiceException;
}
