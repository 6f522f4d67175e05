/*
 * Writes sales salary records, either a whole list in one batchSave call or a single row through
 * save, and offers no reads.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesSalaryRecordTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface SalesSalaryRecordDao {

    void batchSave(List<SalesSalaryRecordTable> list);

    void save(SalesSalaryRecordTable table);

}
