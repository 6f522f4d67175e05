/*
 * Serves account lookups for the management side, scoped by the caller's IB stamp. InfoEntity
 * carries the caller's identity and is not read from the JSON body. For the list, only
 * sales-prefixed callers are restricted to their own stamp. For a single account, the owner's
 * stamp is looked up by login, and the record is returned only when that stamp starts with the
 * caller's stamp, meaning the account sits under the caller. System callers can also see accounts
 * that have no owner.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AccountBelongChangeService;
import com.crm.ib.service.AccountInfoService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoSumDto;
import com.crm.rely.backend.core.entity.account.info.AccountInfoSingleEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 业务服务端账户基础信息 controller
 *
 */
@RestController
@RequestMapping(value = "/manage/service/account")
public class AccountInfoManageServiceController {
    @Autowired
    private AccountInfoService accountInfoService;

    @Autowired
    private AccountBelongChangeService accountBelongChangeService;

    /**
     * 查询账户列表
     *
     * @param entity 查询列表条件
     * @return 查询结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/search/list")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<AccountInfoDto>, AccountInfoSumDto> manageAccountList(@RequestBody AccountInfoListEntity entity, InfoEntity infoEntity) throws Exception {
        // Sales callers have the stamp taken from their own IB info, so the list is limited to
        // their subtree. For every other prefix the stamp is cleared, which also discards any
        // stamp the client put in the body.
        if (PrefixEnum.PREFIX_SALE.equals(infoEntity.getPrefix())) {
            entity.setStamp(infoEntity.getIbInfo().getStamp());
        } else {
            entity.setStamp(null);
        }
        return accountInfoService.findAccountList(entity);
    }

    /**
     * 管理端简单信息查询
     *
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping(value = "/search/single")
    @FeignClientAnnotation
    public BaseResultDto<Object> managerSearchSingle(@RequestBody AccountInfoSingleEntity entity, InfoEntity infoEntity) throws Exception {
        // 获取当前账号归属人
        String stamp = accountInfoService.getIbStampByLogin(entity.getLogin());

        // 归属人为空
        if (stamp == null) {
            // 如果是系统用户  可以拿到信息
            if (PrefixEnum.PREFIX_SYSTEM.equals(infoEntity.getPrefix())) {
                // When the account has no owner stamp, only system-prefix callers get the record.
                // Everyone else gets an empty success rather than an error.
                return BaseResultDto.success(accountInfoService.getInfoByIdAndPlatform(entity));
            }
            // 非系统用户 返回空
            return BaseResultDto.success();
        }

        // 如果当前账号不是下属的账号、不允许查看
        if (!stamp.startsWith(infoEntity.getIbInfo().getStamp())) {
            // This is a prefix check on stamps. For example, with caller stamp A1, owner stamp
            // A1B2 passes, while A2B2 fails and gets not_permit.
            return BaseResultDto.error("not_permit");
        }
        return BaseResultDto.success(accountInfoService.getInfoByIdAndPlatform(entity));
    }
}
