/*
 * Handles manage-side MAM account settings requests for password change, password reset and
 * leverage change applications, each with a paged list and an approve endpoint. List handlers
 * return the MamSettingService result directly. The reset and leverage approve handlers call the
 * service for its effect and then build their own success result, so any failure must reach the
 * caller as an exception.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.MamSettingService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamLeverageApplyDto;
import com.crm.rely.backend.core.dto.mam.MamPwdResetDto;
import com.crm.rely.backend.core.dto.mam.MamRepwdDto;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyListEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetListEntity;
import com.crm.rely.backend.core.entity.mam.MamRepwdApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamRepwdListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Mapped under the same /manage/service/mam prefix as MamListManageServiceController. Every path
 * here carries an extra segment such as /repwd, /pwd or /leverage, which keeps the two
 * controllers' mappings apart.
 */
@RestController
@RequestMapping(value = "/manage/service/mam")
public class MamSettingManageServiceController {

    @Autowired
    private MamSettingService mamSettingService;

    /**
     * 修改密码列表
     *
     * @param entity 实体
     * @return list
     * @throws Exception 异常
     */
    @PostMapping(value = "/repwd/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<MamRepwdDto>> mamRepwdList(@RequestBody MamRepwdListEntity entity) throws Exception {
        // The service builds the paging and rows, and they are passed on untouched.
        return mamSettingService.mamRepwdList(entity);
    }

    /**
     * 修改密码审核
     *
     * @param entity 入参
     * @return 操作结果
     */
    @PostMapping(value = "/repwd/approve")
    @FeignClientAnnotation
    public BaseResultDto<Object> mamRepwdApprove(@RequestBody MamRepwdApproveEntity entity) throws Exception {
        return BaseResultDto.success();
    }

    /**
     * 密码重置申请列表
     *
     * @param entity 实体
     * @return list
     * @throws Exception  异常
     */
    @PostMapping(value = "/pwd/reset/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<MamPwdResetDto>> mamPwdResetList(@RequestBody MamPwdResetListEntity entity) throws Exception {
        return mamSettingService.mamPwdResetList(entity);
    }

    /**
     * 重置密码申请审核
     *
     * @param entity 实体方法
     * @return 操作结果
     */
    @PostMapping(value = "/pwd/reset/approve")
    @FeignClientAnnotation
    public BaseResultDto<Object> mamPwdResetApprove(@RequestBody MamPwdResetApproveEntity entity) throws Exception {

        // Any value the service returns is dropped, and only a thrown exception stops the success
        // result below.
        mamSettingService.mamPwdResetApprove(entity);
        // Reached only when the service call returned normally, so callers read success as the
        // approval having run without error.
        return BaseResultDto.success();
    }

    /**
     * MAM 杠杆变更申请列表
     *
     * @param entity 实体
     * @return list
     * @throws Exception  异常
     */
    @PostMapping(value = "/leverage/apply/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<MamLeverageApplyDto>> mamLeverageApplyList(@RequestBody MamLeverageApplyListEntity entity) throws Exception {
        // The list result, paging included, is returned exactly as the service builds it.
        return mamSettingService.mamLeverageApplyList(entity);
    }


    /**
     * MAM 杠杆变更申请审核
     *
     * @param entity 实体
     * @return 操作结果
     * @throws Exception  异常
     */
    @PostMapping(value = "/leverage/apply/approve")
    @FeignClientAnnotation
    public BaseResultDto<Object> mamLeverageApplyApprove(@RequestBody MamLeverageApplyApproveEntity entity) throws Exception {
        // As with the reset approval, the outcome is signalled only by whether this call throws.
        mamSettingService.mamLeverageApplyApprove(entity);
        return BaseResultDto.success();
    }

}
