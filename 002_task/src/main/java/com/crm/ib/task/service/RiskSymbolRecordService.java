/*
 * Maps the symbols present in the risk symbol table to Float values, given a display point
 * parameter.
 */
package com.crm.ib.task.service;

import java.util.Map;

public interface RiskSymbolRecordService {

    /**
     * 获取风险品种表中存在的品种Map
     * @param point 风险品种显示的参数
     * @return 风险品种Map
     * @throws Exception 异常
     */
    Map<String, Float> mapValidSymbol(Float point) throws Exception;

}
