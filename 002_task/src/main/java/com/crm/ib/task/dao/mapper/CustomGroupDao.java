/*
 * Lists custom groups filtered by validity, in a general form and a form limited by standard
 * rebate, through statements declared elsewhere.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomGroupTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface CustomGroupDao {
    
    List<CustomGroupTable> findAllValid();

    List<CustomGroupTable> findAllByStandardRebateValid();
}
