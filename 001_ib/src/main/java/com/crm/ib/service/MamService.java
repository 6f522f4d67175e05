package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamSubsApplyDto;
import com.crm.rely.backend.core.entity.mam.MamSubsApplyAddEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsApplyListEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsSelectEntity;

import java.util.List;

/**
 * mam跟单相关
 */
public interface MamService {
    /**
     * 获取mam订阅单登陆
     *
     * @param entity 入参
     * @return 列表
     * @throws Exception 异常
     */
    List<String> getMamsSubsList(MamSubsSelectEntity entity) throws Exception;

    /**
     * mam跟单申请添加
     *
     * @param entity 跟单申请添加参数
     * @exception Exception 错误
     */
    void saveMamSubsApply(MamSubsApplyAddEntity entity) throws Exception;

    /**
     * 跟单审核
     *
     * @param entity 跟单申请审核入参
     * @exception Exception 错误
     */
    void mamSubsApprove(MamSubsApproveEntity entity) throws Exception;

    /**
     * 跟单申请列表
     *
     * @param entity 入参
     * @return 列表
     * @exception Exception 错误
     */
    BaseResultWithPagerDto<List<MamSubsApplyDto>> getSubsApplyList(MamSubsApplyListEntity entity) throws Exception;

}
