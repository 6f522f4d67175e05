/*
 * Offers manage-side review of MAM subscription applications through a paged list and an approve
 * action. Both are POST endpoints that hand their JSON body to MamService.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.MamService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamSubsApplyDto;
import com.crm.rely.backend.core.entity.mam.MamSubsApplyListEntity;
import com.crm.rely.backend.core.entity.mam.MamSubsApproveEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * MAM申购审核管理接口
 */
@RestController
@RequestMapping(value = "/manage/service/mam/subs")
public class MamSubsApplyMSController {

    /**
     * This shared MamService bean is the only collaborator, and both handlers call it without
     * keeping any state of their own.
     */
    @Autowired
    private MamService mamService;

    /**
     * MAM申购审核接口
     *
     * @param entity 实体
     * @return BaseResult
     * @throws Exception 异常
     */
    @PostMapping(value = "/approve")
    @FeignClientAnnotation
    public BaseResultDto<Object> approve(@RequestBody MamSubsApproveEntity entity) throws Exception {
        // The service does all of the approval work and its return is not used. An exception
        // thrown here propagates and skips the success result.
        mamService.mamSubsApprove(entity);
        return BaseResultDto.success();
    }

    /**
     * MAM申购列表接口
     *
     * @param entity 实体
     * @return BaseResult
     * @throws Exception 异常
     */
    @PostMapping(value = "/apply/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<MamSubsApplyDto>> getList(@RequestBody MamSubsApplyListEntity entity) throws Exception {
        // The paged list is passed back exactly as the service returns it, with no extra wrapping.
        return mamService.getSubsApplyList(entity);
    }

}
