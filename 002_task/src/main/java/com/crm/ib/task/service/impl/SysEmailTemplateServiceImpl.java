/*
 * Returns the content of the e-mail template with the given code, or null when none exists.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.repository.SysEmailTemplateRepository;
import com.crm.ib.task.service.SysEmailTemplateService;
import com.crm.rely.backend.core.pojo.table.SysEmailTemplateTable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysEmailTemplateServiceImpl implements SysEmailTemplateService {

    @Autowired
    private SysEmailTemplateRepository sysEmailTemplateRepository;

    @Override
    public String getContentByCode(String code) throws Exception {
        SysEmailTemplateTable table = sysEmailTemplateRepository.findFirstByCode(code);
        return table == null ? null : table.getContent();
    }
}
