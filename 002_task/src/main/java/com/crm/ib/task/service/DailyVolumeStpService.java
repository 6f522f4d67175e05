/*
 * Computes STP daily volume for a String-to-Date time map and returns the number of rows.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.Map;

public interface DailyVolumeStpService {

    Integer calc(Map<String, Date> dateMap) throws ServiceException;

}
