/*
 * Declares the workflow for downline commission adjustments. save creates an application from an
 * add entity, getList returns a paged view filtered by a list entity, and approve acts on an
 * existing application through an approve entity.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.commission.CustomCommissionApplyDto;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyAddEntity;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyApproveEntity;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyListEntity;

import java.util.List;

/**
 * save and approve report their outcome only through BaseResultDto<Object>, with no typed payload,
 * while getList carries pager data alongside its rows.
 */
public interface CustomCommissionApplyService {

    /**
     * 下线申请调整佣金新增
     *
     * @param entity 入参
     * @exception Exception 出错
     * @return    结果
     */
    BaseResultDto<Object> save(CustomCommissionApplyAddEntity entity) throws Exception;

    /**
     * 获取下线调整佣金列表
     * @param entity 获取下线调整佣金列表
     * @exception Exception 错误
     * @return    数据
     */
    BaseResultWithPagerDto<List<CustomCommissionApplyDto>> getList(CustomCommissionApplyListEntity entity) throws Exception;


    /**
     * 下线申请调整佣金审批
     *
     * @param entity 入参
     * @return    结果
     * @exception Exception 出错
     */
    BaseResultDto<Object> approve(CustomCommissionApplyApproveEntity entity) throws Exception;


}
