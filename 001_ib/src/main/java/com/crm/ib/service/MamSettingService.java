/*
 * Declares three parallel mam/pamm request flows: repwd requests, pwd resets and leverage changes.
 * Each flow has a save method that takes an add entity and returns BaseResultDto<Object>. Each
 * also has a list method that takes a list entity and returns a paged list of that flow's own DTO.
 * The pwd-reset and leverage flows also have an approve method; the repwd flow has none, so its
 * requests cannot be approved through this interface.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamLeverageApplyDto;
import com.crm.rely.backend.core.dto.mam.MamPwdResetDto;
import com.crm.rely.backend.core.dto.mam.MamRepwdDto;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyAddEntity;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyListEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetAddEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetListEntity;
import com.crm.rely.backend.core.entity.mam.MamRepwdAddEntity;
import com.crm.rely.backend.core.entity.mam.MamRepwdListEntity;

import java.util.List;

/**
 * Methods pair by entity family. MamRepwdAddEntity and MamRepwdListEntity serve saveMamRepwd and
 * mamRepwdList. The MamPwdReset entities serve saveMamPwdReset, mamPwdResetList and
 * mamPwdResetApprove. The MamLeverageApply entities serve saveMamLeverageApply,
 * mamLeverageApplyList and mamLeverageApplyApprove. Each flow has its own DTO type, so one flow's
 * list result cannot be passed where another flow's type is expected.
 */
public interface MamSettingService {

    /**
     * mam重置密码申请
     *
     * @param entity MAM/PAMM密码重置申请参数
     * @return      结果
     * @exception Exception 异常
     */
    BaseResultDto<Object> saveMamRepwd(MamRepwdAddEntity entity) throws Exception;

    /**
     * MAM/PAMM重置密码申请列表
     *
     * @param entity 参数
     * @return  列表
     * @exception Exception 异常
     */
    BaseResultWithPagerDto<List<MamRepwdDto>> mamRepwdList(MamRepwdListEntity entity) throws Exception;

    /**
     * MAM/PAMM重置账户申请开始
     *
     * @param entity    MAM/PAMM重置账户申请参数
     * @return          结果
     * @exception Exception 异常
     */
    BaseResultDto<Object> saveMamPwdReset(MamPwdResetAddEntity entity) throws Exception;

    /**
     * MAM/PAMM重置账户申请-列表
     *
     * @param entity 入参
     * @return         列表
     * @exception Exception 异常
     */
    BaseResultWithPagerDto<List<MamPwdResetDto>> mamPwdResetList(MamPwdResetListEntity entity) throws Exception;

    /**
     * MAM/PAMM重置账户申请-审批
     *
     * @param entity    MAM/PAMM重置账户申请-审批参数
     * @return          结果
     * @exception Exception 异常
     */
    BaseResultDto<Object> mamPwdResetApprove(MamPwdResetApproveEntity entity) throws Exception;

    /**
     * MAM/PAMM杠杆修改申请-新增
     *
     * @param entity    MAM/PAMM杠杆修改申请-新增参数
     * @return          MAM/PAMM杠杆修改申请-新增
     * @exception Exception 异常
     */
    BaseResultDto<Object> saveMamLeverageApply(MamLeverageApplyAddEntity entity) throws Exception;

    /**
     * MAM/PAMM杠杆修改申请-列表
     *
     * @param entity    MAM/PAMM杠杆修改申请-列表参数
     * @return          列表
     * @exception Exception 异常
     */
    BaseResultWithPagerDto<List<MamLeverageApplyDto>> mamLeverageApplyList(MamLeverageApplyListEntity entity) throws Exception;

    /**
     * MAM/PAMM杠杆修改申请-审批
     *
     * @param entity MAM/PAMM杠杆修改申请-审批参数
     * @return       结果
     * @exception Exception 异常
     */
    BaseResultDto<Object> mamLeverageApplyApprove(MamLeverageApplyApproveEntity entity) throws Exception;


}
