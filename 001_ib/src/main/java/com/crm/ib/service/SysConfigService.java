/*
 * Declares config lookups by code, returning either one Integer or a list of Long values.
 */
package com.crm.ib.service;

import com.crm.rely.backend.exception.ServiceException;
import java.util.List;

public interface SysConfigService {

    Integer getIntValueByCode(String code) throws ServiceException;

    List<Long> getLongListByCode(String code) throws ServiceException;
}
