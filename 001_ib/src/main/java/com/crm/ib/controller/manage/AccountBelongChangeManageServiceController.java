/*
 * Exposes account ownership-change records through POST endpoints that each take a JSON body and
 * delegate to AccountBelongChangeService. The list result comes back from the service already
 * paged and is passed through. The single lookup unwraps the id from SingleLongEntity and builds
 * the success envelope itself. Approval returns a bare success once the service call finishes, and
 * adding a record forces its status before the service sees it.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AccountBelongChangeService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.account.belong.AccountBelongChangeDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeListEntity;
import com.crm.rely.backend.core.entity.base.BaseApproveEntity;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 账户归属变动记录
 *
 */
@RestController
@RequestMapping(value = "/manage/service/account/belong/change")
public class AccountBelongChangeManageServiceController {
    /**
     * Spring injects this one service instance, and every handler shares it; the controller keeps
     * no per-request state.
     */
    @Autowired
    private AccountBelongChangeService accountBelongChangeService;

    /**
     * 列表
     *
     * @param entity 条件
     * @return 结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/search/list")
    @FeignClientAnnotation
    BaseResultWithPagerDto<List<AccountBelongChangeDto>> searchList(@RequestBody AccountBelongChangeListEntity entity) throws Exception {
        // The service already builds the paged envelope, so the controller returns it unchanged.
        return accountBelongChangeService.searchList(entity);
    }

    /**
     * 详情
     *
     * @param entity 条件
     * @return 结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/search/single")
    @FeignClientAnnotation
    public BaseResultDto<AccountBelongChangeDto> searchSingle(@RequestBody SingleLongEntity entity) throws Exception {
        // The service returns the bare record, and the controller wraps it in a success envelope
        // whatever its value.
        return BaseResultDto.success(accountBelongChangeService.searchSingle(entity.getId()));
    }

    /**
     * 审批
     *
     * @param entity 条件
     * @return 结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/approve")
    @FeignClientAnnotation
    public BaseResultDto<Object> approve(@RequestBody BaseApproveEntity entity) throws Exception {
        // Success is returned only after approve completes without throwing; any exception
        // propagates to the caller.
        accountBelongChangeService.approve(entity);
        return BaseResultDto.success();
    }

    /**
     * 管理端添加
     *
     * @param entity 条件
     * @return 结果
     * @throws Exception 异常
     */
    @PostMapping(value = "/add")
    public BaseResultDto<Object> add(@RequestBody AccountBelongChangeAddEntity entity) throws Exception {
        // This overwrites any status the client sent, so a record added from the management side
        // always starts in the apply status.
        entity.setStatus(Constants.APPLY_STATUS);
        return accountBelongChangeService.managerAdd(entity);
    }
}
