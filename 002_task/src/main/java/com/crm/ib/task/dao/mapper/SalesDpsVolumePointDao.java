/*
 * Reads group_type, point and sales_id from every sales_dps_volume_point row with no filter. The
 * other fields of SalesDpsVolumePointTable come back unset.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesDpsVolumePointTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SalesDpsVolumePointDao {

    /**
     * 查询销售积分点
     *
     * @return
     */
    @Select("select group_type,point,sales_id from sales_dps_volume_point")
    List<SalesDpsVolumePointTable> findAllGroupTypeAndPoint();
}
