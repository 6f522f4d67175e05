/*
 * Exposes MAM apply records to the manage side over HTTP POST for paged listing, approval and
 * deletion. Every handler reads a JSON body and passes it unchanged to the one MamApplyService
 * bean. The service's result is returned as is, so filtering, state checks and persistence all
 * happen in the service.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.MamApplyService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamApplyDto;
import com.crm.rely.backend.core.entity.mam.MamApplyApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyDeleteEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * MAM审核流程接口控制器
 */
@RestController
@RequestMapping(value = "/manage/service/mam/apply")
public class MamApplyManageServiceController {

    @Autowired
    private MamApplyService mamApplyService;

    /**
     * MAM申请的列表
     *
     * @param entity 实体
     * @return BaseResult
     * @throws Exception 异常
     */
    @PostMapping(value = "/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<MamApplyDto>> applyList(@RequestBody MamApplyListEntity entity) throws Exception {
        // The service builds the paging data and rows already wrapped, and nothing is added here.
        return mamApplyService.applyList(entity);
    }

    /**
     * MAM申请审核
     *
     * @param entity 实体
     * @return BaseResult
     * @throws Exception 异常
     */
    @PostMapping(value = "/approve")
    @FeignClientAnnotation
    public BaseResultDto<Object> approveApply(@RequestBody @Validated MamApplyApproveEntity entity) throws Exception {
        // @Validated makes Spring check the body's constraints first. A body that fails is
        // rejected before this call, so the service only receives entities that passed.
        return mamApplyService.approveApply(entity);
    }

    @PostMapping(value = "/delete")
    public BaseResultDto<Object> deleteApply(@RequestBody MamApplyDeleteEntity entity) throws Exception {
        return mamApplyService.deleteApply(entity);
    }

}
