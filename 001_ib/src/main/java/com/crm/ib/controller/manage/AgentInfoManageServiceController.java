/*
 * Serves the management endpoints for IB agents: lookups, lists and exports, deletes, flag
 * updates, the agent tree, and the balance, withdrawal, new-client and point reports. Most
 * handlers forward the request body to one injected service and return its result. Where a handler
 * also takes the InfoEntity cache, it first overwrites scope fields on the body (stamp, group, id
 * or language) from the caller's cached IB info. Access to a single agent is checked by requiring
 * the target's stamp to start with the caller's stamp.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentBalanceRecordService;
import com.crm.ib.service.AgentBalanceWithdrawalService;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.AgentPointIbTaskService;
import com.crm.ib.service.AgentPointService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceRecordDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceReportSumDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceWithdrawalDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceWithdrawalSumDto;
import com.crm.rely.backend.core.dto.ib.info.AgentInfoTreeDto;
import com.crm.rely.backend.core.dto.ib.info.IbInfoDto;
import com.crm.rely.backend.core.dto.ib.info.IbReportNewDto;
import com.crm.rely.backend.core.dto.ib.point.AgentPointDto;
import com.crm.rely.backend.core.dto.user.info.UserInfoIbNoDto;
import com.crm.rely.backend.core.entity.base.BaseDeleteEntities;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.info.AgentInfoTreeEntity;
import com.crm.rely.backend.core.entity.ib.info.IbInfoSearchListEntity;
import com.crm.rely.backend.core.entity.ib.info.IbReportNewEntity;
import com.crm.rely.backend.core.entity.ib.point.AgentPointSingleEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoIbSearchEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateCloseFunctionsEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateCommissionApprovalEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateExcludeShowLoginTypeEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateHideEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateLoginTypeAndGroupTypeEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdatePammManagerValidEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdatePammValidEntity;
import com.crm.rely.backend.exception.ControllerException;
import com.crm.rely.backend.service.RedisService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 代理管理
 */
@RestController
@RequestMapping("/manage/service/ib")
public class AgentInfoManageServiceController {

    private final Logger logger = LoggerFactory.getLogger("AgentInfoManageServiceController");

    @Autowired
    private AgentInfoService agentInfoService;
    @Autowired
    private AgentPointIbTaskService agentPointIbTaskService;
    @Autowired
    private AgentBalanceRecordService agentBalanceRecordService;
    @Autowired
    private AgentBalanceWithdrawalService agentBalanceWithdrawalService;
    @Autowired
    private RedisService redisService;
    @Autowired
    private AgentPointService agentPointService;

    /**
     * 单个查询
     *
     * @param entity 单id实体
     * @param cache  缓存信息
     * @return 信息
     */
    @PostMapping("/search/single")
    @FeignClientAnnotation
    public BaseResultDto<IbInfoDto> managerSearchSingle(@RequestBody SingleLongEntity entity, InfoEntity cache) throws Exception {
        // 当前管理员ib权限
        IbInfoEntity currentInfo = cache.getIbInfo();
        // The target is loaded so its stamp can be compared with the caller's. The record is
        // returned only when its stamp starts with the caller's stamp; otherwise not_permit is
        // thrown. For example, caller stamp "S1" allows target "S1X" but not "S2".
        IbInfoDto childInfo = agentInfoService.findById(entity.getId());
        if (childInfo.getStamp().startsWith(currentInfo.getStamp())) {
            return BaseResultDto.success(childInfo);
        }
        throw new ControllerException("not_permit");
    }

    /**
     * ib no查询
     *
     * @param entity 实体
     * @return 信息
     */
    @PostMapping("/search/ib/single")
    @FeignClientAnnotation
    public BaseResultDto<UserInfoIbNoDto> managerSearchIbSingle(@RequestBody UserInfoIbSearchEntity entity) throws Exception {
        // The lookup uses the IB number in the search entity. No caller-scope check is applied,
        // and the service result is wrapped as a success unchanged.
        UserInfoIbNoDto userInfoIbNoDto = agentInfoService.getByIbNo(entity);
        return BaseResultDto.success(userInfoIbNoDto);
    }

    /**
     * 列表查询
     *
     * @param entity 信息
     * @param cache  缓存信息
     * @return 列表
     */
    @PostMapping("/search/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<IbInfoDto>> manageGetList(@RequestBody IbInfoSearchListEntity entity, InfoEntity cache) throws Exception {
        // The caller's cached group and stamp replace any values the client sent, so the service
        // filters the paged list by the caller's scope.
        IbInfoEntity ibInfoEntity = cache.getIbInfo();
        entity.setGroupId(ibInfoEntity.getGroupId());
        entity.setStamp(ibInfoEntity.getStamp());
        return agentInfoService.getList(entity);
    }

    /**
     * 列表查询
     *
     * @param entity 信息
     * @param cache  缓存信息
     * @return 导出列表
     */
    @PostMapping("/search/list/export")
    @FeignClientAnnotation
    public BaseResultDto<List<IbInfoDto>> manageGetListExport(@RequestBody IbInfoSearchListEntity entity, InfoEntity cache) throws Exception {
        // This uses the same scoping as the paged list: groupId and stamp are overwritten from the
        // cache before the service builds the unpaged export list.
        IbInfoEntity ibInfoEntity = cache.getIbInfo();
        entity.setGroupId(ibInfoEntity.getGroupId());
        entity.setStamp(ibInfoEntity.getStamp());
        return agentInfoService.getListExport(entity);
    }

    /**
     * 批量删除
     *
     * @param entities 多id实体
     * @return 返回
     */
    @PostMapping("/delete/batch")
    @FeignClientAnnotation
    public BaseResultDto<Object> deleteIbInBatch(@RequestBody BaseDeleteEntities entities) throws Exception {
        // The whole id list goes to the service in one call. Unlike the single delete, this
        // handler does no stamp comparison and no point refresh.
        agentInfoService.deleteByIds(entities.getIds());
        return BaseResultDto.success();
    }

    /**
     * 单独删除
     *
     * @param entity 单id实体
     * @param cache  缓存中包含的当前登录用户
     * @return 返回
     */
    @PostMapping("/delete/single")
    @FeignClientAnnotation
    public BaseResultDto<Object> deleteIbInSingle(@RequestBody SingleLongEntity entity, InfoEntity cache) throws Exception {
        IbInfoEntity currentInfo = cache.getIbInfo();
        // The stamp check runs before the delete, so a target outside the caller's stamp prefix is
        // rejected before anything is removed.
        IbInfoDto childInfo = agentInfoService.findById(entity.getId());
        if (!childInfo.getStamp().startsWith(currentInfo.getStamp())) {
            throw new ControllerException("not_permit");
        }
        agentInfoService.deleteById(entity.getId());
        // The point refresh runs only after the delete has completed. If the refresh code is not
        // 200, this method does not undo the delete; it returns an error message saying the agent
        // was deleted but the point refresh failed.
        BaseResultDto<Object> refreshDto = agentPointIbTaskService.refresh();
        if (refreshDto.getCode() != 200) {
            return BaseResultDto.error("代理删除成功,返点刷新失败,请联系管理员");
        }
        return BaseResultDto.success();
    }

    /**
     * 隐藏
     *
     * @param entity 实体
     * @return 返回
     */
    @PostMapping("/update/hide")
    @FeignClientAnnotation
    public BaseResultDto<Object> updateHide(@RequestBody UserInfoUpdateHideEntity entity) throws Exception {
        // Null or negative values become 0. Any non-negative value, such as 2, is passed on
        // unchanged.
        if (entity.getHide() == null || entity.getHide() < 0) {
            entity.setHide(0);
        }
        agentInfoService.updateHide(entity);
        return BaseResultDto.success();
    }

    /**
     * 关闭功能开关
     *
     * @param entity 实体
     * @return 返回
     */
    @PostMapping("/update/closeFunctions")
    @FeignClientAnnotation
    public BaseResultDto<Object> updateCloseFunctions(@RequestBody UserInfoUpdateCloseFunctionsEntity entity) throws Exception {
        // The function flags are forwarded as sent, with no default or range check in the
        // controller.
        agentInfoService.updateCloseFunctions(entity);
        return BaseResultDto.success();
    }

    /**
     * 代理佣金是否需要审核--是否开启
     */
    @PostMapping("/update/commission/approval")
    public BaseResultDto updateCommissionApproval(@RequestBody @Validated UserInfoUpdateCommissionApprovalEntity entity) throws Exception {
        // Only 0 and 1 are kept; null, -1 and 2 all become 0 before the update. This endpoint has
        // no @FeignClientAnnotation, unlike the handlers around it.
        if (entity.getCommissionApproval() == null || entity.getCommissionApproval() < 0 || entity.getCommissionApproval() > 1) {
            entity.setCommissionApproval(0);
        }
        agentInfoService.updateCommissionApproval(entity);
        return BaseResultDto.success();
    }

    /**
     * 是否允许代理查看客户的交易商和账户类型信息
     *
     */
    @PostMapping("/update/login/group")
    @FeignClientAnnotation
    public BaseResultDto updateSelectLoginTypeAndGroupType(@RequestBody @Validated UserInfoUpdateLoginTypeAndGroupTypeEntity entity) throws Exception {
        // @Validated runs bean validation on the body before this call, and the controller adds no
        // further checks.
        agentInfoService.updateSelectLoginTypeAndGroupType(entity);
        return BaseResultDto.success();
    }

    /**
     * 在收入明细界面,不显示设置的账户类型信息
     *
     */
    @PostMapping("/update/show/login/type")
    @FeignClientAnnotation
    public BaseResultDto updateExcludeShowLoginType(@RequestBody @Validated UserInfoUpdateExcludeShowLoginTypeEntity entity) throws Exception {
        // The validated body is forwarded unchanged, with no default applied here.
        agentInfoService.updateExcludeShowLoginType(entity);
        return BaseResultDto.success();
    }

    /**
     * 更改pamm经理人认证
     *
     */
    @PostMapping("/update/pammManagerValid")
    @FeignClientAnnotation
    public BaseResultDto<Object> updatePammManagerValid(@RequestBody @Validated UserInfoUpdatePammManagerValidEntity entity) throws Exception {
        // The validated body is forwarded unchanged, and a plain success is returned once the
        // service call does not throw.
        agentInfoService.updatePammManagerValid(entity);
        return BaseResultDto.success();
    }

    /**
     * 名下客户新增
     *
     * @param entity 实体
     * @param cache  缓存中包含的当前登录用户
     * @return 返回
     */
    @PostMapping("/report/new")
    @IbReportAnnotation
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<IbReportNewDto>> ibReportNew(@RequestBody IbReportNewEntity entity, InfoEntity cache) throws Exception {
        // The cache parameter is not read in this body, so the entity reaches the service exactly
        // as received.
        return agentInfoService.getIbReportNew(entity);
    }

    /**
     * 获取代理树
     *
     * @param entity 实体
     * @param cache  缓存中包含的当前登录用户
     * @return 返回
     */
    @PostMapping("/tree")
    @FeignClientAnnotation
    public BaseResultDto<List<AgentInfoTreeDto>> getTree(@RequestBody AgentInfoTreeEntity entity, InfoEntity cache) throws Exception {
        // The caller's own id and stamp from the cache always replace whatever the client put in
        // these fields.
        entity.setId(cache.getIbInfo().getId());
        entity.setStamp(cache.getIbInfo().getStamp());
        // A missing or non-positive pid falls back to the caller's id, so the tree is requested
        // from the caller's node. For example, pid 0 with caller id 42 becomes pid 42.
        if (entity.getPid() == null || entity.getPid() <= 0) {
            entity.setPid(entity.getId());
        }
        return agentInfoService.getAgentTree(entity);
    }

    /**
     * 代理树搜索
     *
     * @param entity 实体
     * @param cache  缓存
     * @return 结果
     */
    @PostMapping("/tree/search")
    @FeignClientAnnotation
    public BaseResultDto<List<AgentInfoTreeDto>> agentTreeSearch(@RequestBody AgentInfoTreeEntity entity,
                                                                 InfoEntity cache) throws Exception {
        // Only the stamp is scoped from the cache; every other search field comes from the client.
        entity.setStamp(cache.getIbInfo().getStamp());
        return agentInfoService.searchAgentTree(entity);
    }

    /**
     * 佣金明细
     *
     * @param entity 实体
     * @param cache  缓存中包含的当前登录用户
     * @return 返回
     */
    @PostMapping("/report/balance")
    @IbReportAnnotation
    @FeignClientAnnotation
    public BaseReportResultDto<List<AgentBalanceRecordDto>, AgentBalanceReportSumDto> ibBalanceReport(@RequestBody BaseIbReportListEntity entity, InfoEntity cache) throws Exception {
        // Sales callers (PREFIX_SALE) are limited to their own stamp. For any other prefix the
        // stamp is set to null, which also discards a stamp sent by the client.
        if (PrefixEnum.PREFIX_SALE.equals(cache.getPrefix())) {
            entity.setStamp(cache.getIbInfo().getStamp());
        } else {
            entity.setStamp(null);
        }
        return agentBalanceRecordService.getAgentBalanceReport(entity);
    }

    /**
     * 佣金明细—導出到表格
     *
     * @param entity 实体
     * @param cache  缓存中包含的当前登录用户
     * @return 返回
     */
    @PostMapping("/report/balance/export")
    @IbReportAnnotation
    @FeignClientAnnotation
    public BaseResultDto<List<AgentBalanceRecordDto>> ibBalanceReportExport(@RequestBody BaseIbReportListEntity entity,
                                                                            InfoEntity cache) throws Exception {
        // This uses the same prefix rule as the paged balance report, so a given caller gets the
        // same stamp in the export as in the report.
        if (PrefixEnum.PREFIX_SALE.equals(cache.getPrefix())) {
            entity.setStamp(cache.getIbInfo().getStamp());
        } else {
            entity.setStamp(null);
        }
        return agentBalanceRecordService.getAgentBalanceReportExportList(entity);
    }

    /**
     * 提款记录
     *
     * @param entity 实体
     * @param cache  缓存中包含的当前登录用户
     * @return 返回
     */
    @PostMapping("/report/withdrawal")
    @IbReportAnnotation
    @FeignClientAnnotation
    public BaseReportResultDto<List<AgentBalanceWithdrawalDto>, AgentBalanceWithdrawalSumDto> ibWithdrawalReport(@RequestBody BaseIbReportListEntity entity,
                                                                                                                 InfoEntity cache) throws Exception {
        // Only the language is taken from the cache. No stamp is set here, so any stamp on the
        // body reaches the service as sent.
        entity.setLang(cache.getLang());
        return agentBalanceWithdrawalService.ibWithdrawalReport(entity);
    }

    /**
     * 返点账户
     *
     * @param entity 实体
     * @param cache  缓存中包含的当前登录用户
     * @return 返回
     */
    @PostMapping("/point")
    @IbReportAnnotation
    @FeignClientAnnotation
    public BaseResultDto<AgentPointDto> ibPoint(@RequestBody AgentPointSingleEntity entity, InfoEntity cache) throws Exception {
        // Points are looked up by the agentId in the body; the cache argument is not used.
        return agentPointService.getPointByAgentId(entity.getAgentId());
    }
    
    /**
     * 修改pamm的客户授权
     *
     */
    @PostMapping("/update/pammValid")
    @FeignClientAnnotation
    public BaseResultDto<Object> updatePammValid(@RequestBody @Validated UserInfoUpdatePammValidEntity entity) throws Exception {
        // The validated body is forwarded unchanged, and a plain success follows a non-throwing
        // service call.
        agentInfoService.updatePammValid(entity);
        return BaseResultDto.success();
    }
}
