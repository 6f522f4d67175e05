/*
 * Initialises the PM deposit and withdrawal table, starting from a given date.
 */
package com.crm.ib.task.service;

import java.util.Date;

public interface PmDwService {

    /**
     * 初始化Pm入金出金表数据
     * @param startTime 开始日期
     * @throws Exception 异常信息
     */
    void init(Date startTime) throws Exception;
}
