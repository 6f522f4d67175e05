/*
 * Serves the paged MAM list for the logged-in agent by passing the search entity to
 * MamListService.
 */
package com.crm.ib.controller;

import com.crm.ib.service.MamListService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamListDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.mam.MamListSearchEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mam")
public class MamListController {

    @Autowired
    private MamListService mamListService;

    @PostMapping("/list")
    public BaseResultWithPagerDto<List<MamListDto>> mamList(@RequestBody MamListSearchEntity entity, InfoEntity infoEntity) throws Exception {
        // The agent id from InfoEntity replaces any agentId in the search body, so the service
        // receives the caller's id rather than one chosen by the client.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return mamListService.getList(entity);
    }
}
