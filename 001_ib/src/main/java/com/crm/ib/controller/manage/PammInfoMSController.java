/*
 * Provides manage-side PAMM endpoints that scope their queries to the calling IB taken from
 * InfoEntity. /list overwrites the user id, status, type and stamp on the search entity before
 * calling PammInfoService.getList, so client values for those fields have no effect. /subs looks
 * up sub-account info for one id under the caller's stamp.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.PammInfoService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.pamm.PammInfoDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.pamm.PammInfoListEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/service//pamm")
public class PammInfoMSController {
    @Autowired
    private PammInfoService pammInfoService;

    /**
     * 列表
     *
     * @param entity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping("/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<PammInfoDto>> list(@RequestBody PammInfoListEntity entity, InfoEntity infoEntity) throws Exception {
        // These four setters run after the body is bound, so they replace whatever the body sent.
        // getIbInfo() must not be null, or this line throws a NullPointerException.
        entity.setUserId(infoEntity.getIbInfo().getId());
        entity.setStatus(Constants.PASSED_STATUS);
        // The type is fixed to 3 for this listing, whatever the client sent.
        entity.setType(3);
        entity.setStamp(infoEntity.getIbInfo().getStamp());
        return pammInfoService.getList(entity);
    }

    /**
     * subs
     *
     * @param entity
     * @param infoEntity
     * @return
     * @throws ServiceException
     */
    @PostMapping("/subs")
    @FeignClientAnnotation
    public BaseResultDto<List<AccountInfoDto>> subs(@RequestBody SingleLongEntity entity, InfoEntity infoEntity) throws ServiceException {
        // The id from the body and the caller's IB stamp together select the sub-accounts, and the
        // list is wrapped in a success result.
        return BaseResultDto.success(pammInfoService.getSubsInfo(entity.getId(), infoEntity.getIbInfo().getStamp()));
    }
}
