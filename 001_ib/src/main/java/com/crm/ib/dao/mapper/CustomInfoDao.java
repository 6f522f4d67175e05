package com.crm.ib.dao.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 客户基础信息
 */
@Component
public interface CustomInfoDao {

    /**
     * 批量更新地域
     *
     * @param area
     * @param ids
     */
    void batchUpdateAreaIdById(@Param("ids") List<Long> ids, @Param("areaId") Long area);
}
