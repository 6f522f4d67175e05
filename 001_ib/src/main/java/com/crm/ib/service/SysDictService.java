/*
 * Declares saving dictionary rows, with a variant that saves only when the row is absent, and
 * two-way lookups between a code and a value within a numeric type.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.pojo.table.SysDictTable;
import com.crm.rely.backend.exception.ServiceException;

public interface SysDictService {

    void save(SysDictTable sysDictTable) throws ServiceException;

    void saveIfNotExists(SysDictTable sysDictTable) throws ServiceException;

    String getValueByTypeAndCode(Integer type,String code) throws ServiceException;

    String getCodeByTypeAndValue(Integer type, String value) throws ServiceException;
}
