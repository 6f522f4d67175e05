/*
 * Provides two lookups of IB agent data for other services. Both take the single id carried in a
 * SingleLongEntity and wrap AgentInfoService's return value in a success result.
 */
package com.crm.ib.controller.custom;

import com.crm.ib.service.AgentInfoService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.account.apply.AccountApplyExcludeShowLoginTypesDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.info.IbInfoDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/service")
public class AgentInfoCustomServiceController {

    @Autowired
    private AgentInfoService agentInfoService;

    @PostMapping("/search/single/cid")
    @FeignClientAnnotation
    public BaseResultDto<IbInfoDto> getIbInfoByCid(@RequestBody SingleLongEntity entity) throws Exception {
        // Whatever the service returns, including null, is passed to BaseResultDto.success. Only
        // an exception from the service takes a different path, propagating out of the handler.
        return BaseResultDto.success(agentInfoService.getIbInfoByCId(entity.getId()));
    }

    @PostMapping("/get/exclude/show/login/type")
    @FeignClientAnnotation
    public BaseResultDto<AccountApplyExcludeShowLoginTypesDto> getExcludeShowLoginTypeById(@RequestBody SingleLongEntity entity) throws Exception {
        // Uses the same single-id body as the lookup above, but passes the id to
        // getExcludeShowLoginTypeById and wraps that result the same way.
        return BaseResultDto.success(agentInfoService.getExcludeShowLoginTypeById(entity.getId()));
    }
}
