/*
 * Declares the mam application lifecycle. saveApply records an application and applyList pages
 * through them, while approveApply and deleteApply act on existing ones; each write reports back
 * through BaseResultDto<Object>. mamApplyData takes no argument and returns summary figures for
 * the list. getPammApplyLogins resolves audit login ids for a pamm follow list from a manager id
 * and a list id.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamApplyDataDto;
import com.crm.rely.backend.core.dto.mam.MamApplyDto;
import com.crm.rely.backend.core.entity.mam.MamApplyAddEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyDeleteEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyListEntity;

import java.util.List;

/**
 * getPammApplyLogins takes managerId before id. Both are Long, so swapped arguments still compile
 * and would quietly query the wrong pair.
 */
public interface MamApplyService {
    /**
     * 获取: MAM受理申请列表
     *
     * @param entity 获取MAM受理申请列表参数
     * @return 列表
     * @throws Exception 异常
     */
    BaseResultWithPagerDto<List<MamApplyDto>> applyList(MamApplyListEntity entity) throws Exception;

    /**
     * 审批: 跟单账户审批
     *
     * @param entity 入参
     * @exception Exception 异常
     * @return 入库
     */
    BaseResultDto<Object> approveApply(MamApplyApproveEntity entity) throws Exception;

    /**
     * MAM受理申请列表删除
     *
     * @param entity mam受理申请列表入参
     * @return      结果
     * @exception  Exception  异常
     */
    BaseResultDto<Object> deleteApply(MamApplyDeleteEntity entity) throws Exception;

    /**
     * mam申请保存
     *
     * @param entity    mam受理申请保存入参
     * @return          结果
     * @exception Exception 异常
     */
    BaseResultDto<Object> saveApply(MamApplyAddEntity entity) throws Exception;

    /**
     * mam申请 列表的锁仓，账户审核数量等基础数据
     *
     * @return mam申请数据
     * @exception Exception 错误
     */
    List<MamApplyDataDto> mamApplyData() throws Exception;

    /**
     * 根据客户id和代理id查询所有可申请pamm的账户
     *
     * @param customId 客户id
     * @param ibId     代理id
     * @exception Exception 错误
     * @return 结果
     */
    List<Long> getPammApplyLogins(Long customId, Long ibId) throws Exception;



}
