/*
 * Returns customer login profit rows as a map keyed by Long, one row per key.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.CustomLoginProfitTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

public interface CustomLoginProfitService {

    Map<Long, CustomLoginProfitTable> mapLoginProfit() throws ServiceException;

}
