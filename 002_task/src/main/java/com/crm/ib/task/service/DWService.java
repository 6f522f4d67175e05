/*
 * Builds the DW1 table for the times held in a String-to-Date map and returns how many rows it
 * computed.
 */
package com.crm.ib.task.service;

import java.util.Date;
import java.util.Map;

public interface DWService {

    /**
     * 生成DW1表
     *
     * @param dateMap 时间Map
     * @return 计算完成的条数
     * @throws Exception 异常
     */
    Integer calc(Map<String, Date> dateMap) throws Exception;
}
