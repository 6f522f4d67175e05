/*
 * Reads system configuration values from sys_config by code: the raw string (null when the code is
 * not configured) or the value parsed as a Float.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.repository.SysConfigRepository;
import com.crm.ib.task.service.SysConfigService;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysConfigServiceImpl implements SysConfigService {

    @Autowired
    private SysConfigRepository sysConfigRepository;

    @Override
    public String getValueByCode(String code) throws Exception {
        SysConfigTable table = sysConfigRepository.findFirstByCode(code);
        return table == null ? null : table.getValue();
    }

    @Override
    public Float getFloatValueByCode(String code) throws ServiceException {
        SysConfigTable table = sysConfigRepository.findFirstByCode(code);
        if (table == null) {
            throw new ServiceException("system_error");
        }
        // A value that is not a number throws NumberFormatException.
        return Float.parseFloat(table.getValue().trim());
    }
}
