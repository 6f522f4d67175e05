/*
 * Saves dictionary entries and translates between a code and a value within one dictionary type.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SysDictTable;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface SysDictDao {

    void save(SysDictTable record);

    /**
     * Selects only dict_value, so the returned object carries just that field. Because limit 1 has
     * no ordering, which row is returned among duplicates is not fixed.
     */
    @Select("select dict_value from sys_dict where dict_type=#{dictType} and dict_code=#{dictCode} limit 1")
    SysDictTable findOneDictValueByDictTypeAndDictCode(@Param("dictType") Integer dictType, @Param("dictCode") String dictCode);

    @Select("select dict_code from sys_dict where dict_type=#{dictType} and dict_value=#{dictValue} limit 1")
    SysDictTable findOneDictCodeByDictTypeAndDictValue(@Param("dictType") Integer dictType, @Param("dictValue") String dictValue);
}
