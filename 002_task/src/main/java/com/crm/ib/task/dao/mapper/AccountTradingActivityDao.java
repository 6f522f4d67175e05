/*
 * Declares data access for account trading activity rows: load all, batch save, and two batch
 * updates keyed by login. None of its methods has inline SQL, so every statement must be defined
 * under the same names elsewhere.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AccountTradingActivityTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface AccountTradingActivityDao {
    
    List<AccountTradingActivityTable> findAll();

    void batchUpdateByLogin(List<AccountTradingActivityTable> activities);

    void batchUpdateByLoginCase(List<AccountTradingActivityTable> activities);

    void batchSave(List<AccountTradingActivityTable> activities);
}
