/*
 * Serves the agent-facing endpoints under /ib: login, single and list lookups, sub-agent and tree
 * queries, home-page data, balance, and the new, balance and withdrawal reports. Most handlers
 * read the caller's session data from the InfoEntity argument. They copy the agent's id, stamp,
 * group id or language into the request entity before passing it to AgentInfoService,
 * AgentBalanceRecordService or AgentBalanceWithdrawalService, so each service gets a query already
 * bound to the caller. The redisService used in ibData is not declared here; it comes from
 * BaseLoginController.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AgentBalanceRecordService;
import com.crm.ib.service.AgentBalanceWithdrawalService;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.AgentPointService;
import com.crm.login.rely.backend.controller.BaseLoginController;
import com.crm.rely.backend.core.constant.IbControllerAnnotation;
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
import com.crm.rely.backend.core.dto.ib.info.IbDataDto;
import com.crm.rely.backend.core.dto.ib.info.IbInfoDto;
import com.crm.rely.backend.core.dto.ib.info.IbReportNewDto;
import com.crm.rely.backend.core.dto.ib.info.IbSubsInfoDto;
import com.crm.rely.backend.core.entity.base.BaseDeleteEntities;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.balance.IbBalanceInfoDto;
import com.crm.rely.backend.core.entity.ib.info.AgentInfoTreeEntity;
import com.crm.rely.backend.core.entity.ib.info.IbInfoSearchListEntity;
import com.crm.rely.backend.core.entity.ib.info.IbLoginEntity;
import com.crm.rely.backend.core.entity.ib.info.IbReportNewEntity;
import com.crm.rely.backend.exception.ControllerException;
import com.crm.rely.backend.util.AESUtil;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.base.Strings;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ib")
public class AgentInfoController extends BaseLoginController {

    private final Logger logger = LoggerFactory.getLogger(AgentInfoController.class);

    /**
     * Backs login, lookups, lists, sub-agents, the tree, home-page data, balance and the new
     * report; the balance and withdrawal reports use the two services below instead.
     */
    @Autowired
    private AgentInfoService agentInfoService;
    @Autowired
    private AgentBalanceRecordService agentBalanceRecordService;
    @Autowired
    private AgentBalanceWithdrawalService agentBalanceWithdrawalService;

    @Autowired
    private AgentPointService agentPointService;


    /**
     * ib登录
     */
    @PostMapping("/login")
    public BaseResultDto<IbInfoDto> ibLogin(@RequestBody IbLoginEntity entity) throws Exception{
        // Login runs before any session exists, so unlike the other lookups it takes no InfoEntity
        // and passes the client's entity to the service unchanged.
        IbInfoDto ibInfoDto = agentInfoService.ibLogin(entity);
        return BaseResultDto.success(ibInfoDto);
    }

    /**
     * ib search single
     */
    @PostMapping("/search/single")
    public BaseResultDto<IbInfoDto> searchSingle(@RequestBody SingleLongEntity entity, InfoEntity infoEntity)  throws Exception{
        IbInfoEntity currentInfo = infoEntity.getIbInfo();
        // The caller can always read its own record; for any other id the record is loaded first
        // so its stamp can be checked.
        if(currentInfo.getId().equals(entity.getId())) {
            IbInfoDto ibInfoDto = agentInfoService.findById(entity.getId());
            return BaseResultDto.success(ibInfoDto);
        }
        IbInfoDto childInfo = agentInfoService.findById(entity.getId());
        // Access to another agent is granted only by a stamp prefix match: with a caller stamp of
        // "A1", a record stamped "A1B2" is returned and one stamped "A2" falls through to the
        // exception.
        if(childInfo.getStamp().startsWith(currentInfo.getStamp())) {
            return BaseResultDto.success(childInfo);
        }
        // Reached only when the requested id is neither the caller's own nor carries a stamp that
        // starts with the caller's stamp.
        throw new ControllerException("not_permit");
    }

    /**
     * ib delete
     */
    @PostMapping("/delete")
    @IbControllerAnnotation(roles = PrefixEnum.PREFIX_SYSTEM)
    public BaseResultDto<Object> deleteIb(@RequestBody BaseDeleteEntities entities, InfoEntity infoEntity) throws Exception {
        return null;
    }


    /**
     * ib search list
     */
    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<IbInfoDto>> getList(@RequestBody IbInfoSearchListEntity entity, InfoEntity infoEntity)  throws Exception{
        logger.error(infoEntity.toString());
        IbInfoEntity ibInfoEntity = infoEntity.getIbInfo();
        // Group id and stamp are overwritten from the session, so any values sent in the request
        // body are replaced before the service builds the list.
        entity.setGroupId(ibInfoEntity.getGroupId());
        entity.setStamp(ibInfoEntity.getStamp());
        return agentInfoService.getList(entity);
    }

    /**
     * ib 下级
     */
    @PostMapping("/subs")
    public BaseResultWithPagerDto<List<IbSubsInfoDto>> getSubs(@RequestBody IbInfoSearchListEntity entity, InfoEntity infoEntity) throws Exception {
        IbInfoEntity ibInfoEntity = infoEntity.getIbInfo();
        entity.setGroupId(ibInfoEntity.getGroupId());
        // Unlike the list search, sub-agents are looked up by the caller's id as agentId, and the
        // stamp is cleared so no stamp value from the request body reaches the service.
        entity.setStamp(null);
        entity.setAgentId(ibInfoEntity.getId());
        return agentInfoService.getSubs(entity);
    }

    /**
     * ib  刷新代理stamp
     */
    @PostMapping("/refresh/stamp")
    public BaseResultDto<Object> refreshStamp() throws Exception {
        agentInfoService.refreshStamp();
        return BaseResultDto.success();
    }


    /**
     * ib后台首页 数据
     */
    @PostMapping("/data")
    public BaseResultDto<IbDataDto> ibData(InfoEntity infoEntity, HttpServletRequest request) throws Exception{
        // Without ib info in the session, this branch only writes log lines built from the
        // Access-Token header and Redis, and the response body is null.
        if(infoEntity == null || infoEntity.getIbInfo() == null) {
            logger.error(String.valueOf(infoEntity));
            String accessToken = request.getHeader("Access-Token");
            logger.error("Access-Token present:"+!Strings.isNullOrEmpty(accessToken));
            if(!Strings.isNullOrEmpty(accessToken)){
                String decryptString = AESUtil.decrypt(accessToken);
                if(!Strings.isNullOrEmpty(decryptString)){
                    String[] sp = decryptString.split("!@#");
                    if(sp != null && sp.length>= 2){
                        String token = sp[0];
                        String source = sp[1];
                        String value =  (String)redisService.getObject(token);
                        if(!Strings.isNullOrEmpty(value)){
                            InfoEntity userInfoEntity = (InfoEntity)redisService.getObject(value);
                            logger.error(userInfoEntity.toString());
                        }
                    }

                }
            }
            return null;
        }
        // With a valid session, the home-page figures are computed from the caller's ib info
        // alone.
        return BaseResultDto.success(agentInfoService.getIbData(infoEntity.getIbInfo()));
    }


    /**
     * 管理 添加
     */
    @PostMapping("/manage/add")
    public BaseResultDto<Object> manageAddIb() throws Exception {
        return BaseResultDto.success();
    }



    /**
     * ib 余额
     */
    @PostMapping("/balance")
    public BaseResultDto<IbBalanceInfoDto> getBalance(InfoEntity infoEntity) throws Exception{
        // The balance is looked up by the caller's own agent id; nothing from the request selects
        // another agent.
        return BaseResultDto.success(agentInfoService.getIbBalance(infoEntity.getIbInfo().getId()));
    }

    @PostMapping("/report/new")
    public BaseResultWithPagerDto<List<IbReportNewDto>> ibReportNew(@RequestBody IbReportNewEntity entity,
                                                                    InfoEntity infoEntity) throws Exception {

        // Stamp, group id and current agent id all come from the session, so the report covers
        // only the caller's part of the agent stamp tree.
        entity.setStamp(infoEntity.getIbInfo().getStamp());
        entity.setGroupId(infoEntity.getIbInfo().getGroupId());
        entity.setCurrentAgentId(infoEntity.getIbInfo().getId());
        // A client-supplied end date is adjusted with DateUtil.operationDay at an offset of 1
        // before the query; a null end date is passed on as is.
        if (entity.getEndDate() != null) {
            entity.setEndDate(DateUtil.operationDay(entity.getEndDate(), 1));
        }
        return agentInfoService.getIbReportNew(entity);
    }


    @PostMapping("/tree")
    public BaseResultDto<List<AgentInfoTreeDto>> agentTree(@RequestBody AgentInfoTreeEntity entity,
                                                           InfoEntity infoEntity) throws Exception {

        // A missing or non-positive pid defaults to the caller's id. For example, pid 0 becomes
        // the caller's id, while pid 57 is kept.
        if(entity.getPid() == null || entity.getPid() <= 0) {
            entity.setPid(infoEntity.getIbInfo().getId());
        }
        entity.setStamp(infoEntity.getIbInfo().getStamp());
        return agentInfoService.getAgentTree(entity);
    }


    @PostMapping("/tree/search")
    public BaseResultDto<List<AgentInfoTreeDto>> agentTreeSearch(@RequestBody AgentInfoTreeEntity entity,
                                                           InfoEntity infoEntity) throws Exception {
        // The search is bound only by the caller's stamp; pid and the other search fields from the
        // request are left as sent.
        entity.setStamp(infoEntity.getIbInfo().getStamp());
        return agentInfoService.searchAgentTree(entity);
    }




    /**
     * ib report balance
     */
    @PostMapping("/report/balance")
    @IbReportAnnotation
    public BaseReportResultDto<List<AgentBalanceRecordDto>, AgentBalanceReportSumDto> ibBalanceReport(
            @RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception{
        // Language and agent id come from the session, so the report is always the caller's own
        // balance history in the caller's language.
        entity.setLang(infoEntity.getLang());
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return agentBalanceRecordService.getAgentBalanceReport(entity);
    }



    /**
     * ib Withdrawal report list
     */
    @PostMapping("/report/withdrawal")
    @IbReportAnnotation
    public BaseReportResultDto<List<AgentBalanceWithdrawalDto>, AgentBalanceWithdrawalSumDto> ibWithdrawalReport(
            @RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception{
        // Same scoping as the balance report: the session's language and agent id replace any
        // values in the request.
        entity.setLang(infoEntity.getLang());
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return agentBalanceWithdrawalService.ibWithdrawalReport(entity);
    }




}
