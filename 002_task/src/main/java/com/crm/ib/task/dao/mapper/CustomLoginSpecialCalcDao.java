package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomLoginSpecialCalcTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

/**
 * 客户账号余额单独计算表dao
 *
 */
@Component
@Mapper
public interface CustomLoginSpecialCalcDao {

    /**
     * 查询全部客户账号余额单独计算
     *
     * @return
     */
    List<CustomLoginSpecialCalcTable> findAll();
}
