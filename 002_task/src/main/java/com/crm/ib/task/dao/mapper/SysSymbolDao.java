/*
 * Loads all symbol rows from sys_symbol.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SysSymbolTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SysSymbolDao {

    /**
     * Only code, original_code, point_size, contract_size, type and base_currency are selected, so
     * other SysSymbolTable fields stay unfilled.
     */
    @Select("select `code`,original_code,point_size,contract_size,type,base_currency From sys_symbol")
    List<SysSymbolTable> findAll();

}
