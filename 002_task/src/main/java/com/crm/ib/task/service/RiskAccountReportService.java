/*
 * Starts the risk account report run, with failures surfacing as ServiceException.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

public interface RiskAccountReportService {

    void startRiskAccountReport() throws ServiceException;

}
