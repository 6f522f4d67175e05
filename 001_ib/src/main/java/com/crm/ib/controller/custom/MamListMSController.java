/*
 * Lets other services delete records in a batch through one endpoint that delegates to
 * MamListService and reports the outcome as a result object.
 */
package com.crm.ib.controller.custom;

import com.crm.ib.service.MamListService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.base.BaseDeleteEntities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/service/mam/list")
public class MamListMSController {

    @Autowired
    private MamListService mamListService;

    @PostMapping("/deleteByBatch")
    @FeignClientAnnotation
    public BaseResultDto<Object> deleteByBatch(@RequestBody BaseDeleteEntities entities) throws Exception {
        // Every exception from deleteByBatch is caught and turned into BaseResultDto.error(), so
        // the caller gets an error result with no exception details. Success is returned only when
        // the call completes without throwing.
        try {
            mamListService.deleteByBatch(entities);
        }catch (Exception e){
            return BaseResultDto.error();
        }

        return BaseResultDto.success();
    }

}
