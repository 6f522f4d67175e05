/*
 * Returns all customer login report rule rows in a map keyed by Long.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.CustomLoginReportRuleTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

public interface CustomLoginReportRuleService {

    Map<Long, CustomLoginReportRuleTable> mapAll() throws ServiceException;

}
