/*
 * Lets managers review client commission applications: one endpoint pages the applications and the
 * other approves or rejects one. Both delegate straight to CustomCommissionApplyService and return
 * its result. Status handling and error messages therefore come from the service.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.CustomCommissionApplyService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.commission.CustomCommissionApplyDto;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyApproveEntity;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 客户佣金申请审核
 */
@RestController
@RequestMapping("/manage/service/custom/commission/apply")
public class CustomCommissionApplyMSController {


    @Autowired
    private CustomCommissionApplyService customCommissionApplyService;


    /**
     * 审核列表
     */
    @PostMapping("/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<CustomCommissionApplyDto>> getList(@RequestBody CustomCommissionApplyListEntity entity) throws Exception {
        // The list filter is forwarded unchanged, and no caller scope is added here.
        return customCommissionApplyService.getList(entity);
    }

    /**
     * 审核通过或者拒绝
     */
    @PostMapping("/approve")
    @FeignClientAnnotation
    public BaseResultDto<Object> approve(@RequestBody @Validated CustomCommissionApplyApproveEntity entity) throws Exception {
        // @Validated checks the approve body before the call. The service's result, including any
        // error outcome, is returned as is rather than being wrapped in a success.
        return customCommissionApplyService.approve(entity);
    }
}
