/*
 * Serves the manage-side MAM list and removal of PM entries, each as a POST whose JSON body goes
 * straight to MamListService.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.MamListService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamListDto;
import com.crm.rely.backend.core.entity.base.BaseDeleteEntities;
import com.crm.rely.backend.core.entity.mam.MamListSearchEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Shares the /manage/service/mam prefix with MamSettingManageServiceController. A new path here
 * must not repeat one mapped there, or Spring fails at startup with an ambiguous mapping.
 */
@RestController
@RequestMapping(value = "/manage/service/mam")
public class MamListManageServiceController {

    @Autowired
    private MamListService mamListService;

    /**
     * MAM列表
     *
     * @param entity 参数
     * @return BaseResult
     * @throws Exception 异常
     */
    @PostMapping(value = "/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<MamListDto>> mamList(@RequestBody MamListSearchEntity entity) throws Exception {
        return mamListService.getList(entity);
    }

    /**
     * 删除机构经理
     *
     * @param entities 账号
     * @return BaseResult
     * @throws Exception 异常
     */
    @PostMapping(value = "/pm/delete")
    @FeignClientAnnotation
    public BaseResultDto<Boolean> deletePm(@RequestBody BaseDeleteEntities entities) throws Exception {
        // The Boolean in the result comes from the service, and this method neither checks nor
        // changes it.
        return mamListService.deletePm(entities);
    }

}
