/*
 * Builds the daily account report from a String-to-Date time map and returns the number of rows it
 * finished.
 */
package com.crm.ib.task.service;

import java.util.Date;
import java.util.Map;

public interface DailyAccountAmountService {
    /**
     * 生成日报表
     *
     * @param dateMap 时间Map
     * @return 计算完成的条数
     * @throws Exception 异常
     */
    Integer calc(Map<String, Date> dateMap) throws Exception;
}
