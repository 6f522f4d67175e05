/*
 * Query contract for commission settlement applications.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyListEntity;
import com.crm.rely.backend.core.pojo.view.CustomCommissionApplyView;

import java.util.List;

/**
 * countSearch and listSearch take the same entity, so a page and its total come from one set of
 * criteria.
 */
public interface CustomCommissionApplyDao {

    /**
     * 佣金结算申请列表计数
     *
     * @param entity
     * @return
     */
    Integer countSearch(CustomCommissionApplyListEntity entity);

    /**
     * 佣金结算申请列表
     *
     * @param entity
     * @return
     */
    List<CustomCommissionApplyView> listSearch(CustomCommissionApplyListEntity entity);

}
