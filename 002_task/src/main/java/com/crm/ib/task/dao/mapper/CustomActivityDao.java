package com.crm.ib.task.dao.mapper;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Returns a list of logins chosen by a statement declared elsewhere.
 */
@Component
public interface CustomActivityDao {
    
    List<Long> findAllHundredLogins();
}
