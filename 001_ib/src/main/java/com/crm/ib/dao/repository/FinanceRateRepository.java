/*
 * Spring Data repository for finance rate rows.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.FinanceRateTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FinanceRateRepository extends BaseRepository<FinanceRateTable> {


    /**
     * Plain getBy without First, so Spring Data throws IncorrectResultSizeDataAccessException if
     * more than one row matches the type and both currencies.
     */
    FinanceRateTable getByTypeAndCurrencyAndTransformCurrency(Integer type, String currency, String transformCurrency);


}
