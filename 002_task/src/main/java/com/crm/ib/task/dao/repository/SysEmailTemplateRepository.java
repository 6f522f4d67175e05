/*
 * Repository for email template rows; templates are fetched by code, and only the first match
 * comes back when several rows share it.
 */
package com.crm.ib.task.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysEmailTemplateTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailTemplateRepository extends BaseRepository<SysEmailTemplateTable> {

    SysEmailTemplateTable findFirstByCode(String code);

}
