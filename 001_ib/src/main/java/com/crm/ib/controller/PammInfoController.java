/*
 * Returns account details of the sub-accounts under one PAMM id, passing along the caller's IB
 * stamp.
 */
package com.crm.ib.controller;

import com.crm.ib.service.PammInfoService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/pamm")
public class PammInfoController {
    @Autowired
    private PammInfoService pammInfoService;

    @PostMapping("/subs")
    public BaseResultDto<List<AccountInfoDto>> subs(@RequestBody SingleLongEntity entity, InfoEntity infoEntity) throws ServiceException {
        // The body's id picks the PAMM account, and the caller's stamp is passed instead of its
        // id. How the stamp narrows the returned list is up to getSubsInfo. A null id is passed
        // through unchecked.
        return BaseResultDto.success(pammInfoService.getSubsInfo(entity.getId() , infoEntity.getIbInfo().getStamp()));
    }
}
