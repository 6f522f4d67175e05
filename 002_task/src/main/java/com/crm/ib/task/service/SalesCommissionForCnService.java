/*
 * Computes CN sales commission for every salesperson over a date range, and pays salary for a
 * month given as a String.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;

public interface SalesCommissionForCnService {

    //计算所有销售的提成结果
    void calcByDateBt(Date startTime, Date endTime) throws ServiceException;

    //支付工资
    void paySalary(String salaryMonth) throws ServiceException;
}
