/*
 * Produces registration-link values and related data for the logged-in introducing broker. The
 * hash route may override the hide setting from the caller's own info before asking the service
 * for a link value. The code route stamps the caller's id onto the request. The types and clue
 * routes build their results from InfoEntity alone.
 */
package com.crm.ib.controller;

import com.crm.ib.service.CustomRegisterLinkService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.custom.link.CustomRegisterLinkTypeDto;
import com.crm.rely.backend.core.entity.custom.info.CustomLinkCodeAddEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomRegisterLinkCodeEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/register/link")
public class CustomRegisterLinkController {
    @Autowired
    private CustomRegisterLinkService customRegisterLinkService;

    @PostMapping("/hash")
    public BaseResultDto<String> getLinkHash(@RequestBody CustomRegisterLinkCodeEntity entity, InfoEntity infoEntity) throws ServiceException {
        // The override applies only when fixedHide is exactly 1. Then the hide value in the body
        // is replaced by the custom info's hide; with null, 0 or any other value, the body's hide
        // is kept.
        if (infoEntity.getIbInfo().getFixedHide() != null && infoEntity.getIbInfo().getFixedHide().equals(1)) {
            entity.setHide(infoEntity.getCustomInfo().getHide());
        }
        String linkValue = customRegisterLinkService.getLinkValue(entity);
        // The link value is sent as the data next to a "success" message instead of as the only
        // payload.
        return BaseResultDto.success("success", linkValue);
    }

    @PostMapping("/types")
    public BaseResultDto<List<CustomRegisterLinkTypeDto>> getLinkTypes(InfoEntity infoEntity) throws ServiceException {
        // Only the caller's IB id is used, so the available link types depend on the agent making
        // the request.
        return BaseResultDto.success(customRegisterLinkService.getLinkTypesForAgent(infoEntity.getIbInfo().getId()));
    }

    @PostMapping("/code")
    public BaseResultDto<String> getCustomLinkHash(@RequestBody CustomLinkCodeAddEntity entity, InfoEntity infoEntity) throws ServiceException {
        // Any ibId in the body is overwritten, so custom link codes are always issued for the
        // caller.
        entity.setIbId(infoEntity.getIbInfo().getId());
        String linkValue = customRegisterLinkService.getCustomLinkValue(entity);
        return BaseResultDto.success("success", linkValue);
    }

    @PostMapping("/clue")
    public BaseResultDto getClue(@RequestBody CustomRegisterLinkCodeEntity entity, InfoEntity infoEntity) throws ServiceException {
        // The request body is bound but never read, so the clue depends only on the caller's
        // InfoEntity.
        return BaseResultDto.success(customRegisterLinkService.getClue(infoEntity));
    }
}
