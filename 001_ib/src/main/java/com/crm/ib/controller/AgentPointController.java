/*
 * Exposes the agent point-change endpoints: reading the change data for the logged-in agent,
 * submitting a change application, and listing past change records. The data and list handlers
 * copy the agent's info from the InfoEntity argument into the request. The apply handler uses the
 * session only to turn away sale-prefixed callers, then checks the percentage and passes the
 * entity to AgentPointService. Change data comes from SysPointService, and the rest from
 * AgentPointService.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AgentPointService;
import com.crm.ib.service.SysPointService;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.point.AgentPointRecordDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointChangeDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.point.AgentPointChangeAddEntity;
import com.crm.rely.backend.core.entity.ib.point.AgentPointRecordListEntity;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.AESUtil;
import com.google.common.base.Strings;

import java.util.List;

import org.apache.catalina.servlet4preview.http.HttpServletRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/agent/point/change")
public class AgentPointController {

    private final Logger logger = LoggerFactory.getLogger("AgentPointController");

    /**
     * Used only by the logging branch of getChangeData to look up the session behind the
     * Access-Token header.
     */
    @Autowired
    private RedisService redisService;

    @Autowired
    private AgentPointService agentPointService;

    @Autowired
    private SysPointService sysPointService;

    /**
     * 积分
     */
    @PostMapping("/data")
    public BaseResultDto<SysPointChangeDto> getChangeData(HttpServletRequest request, InfoEntity infoEntity) throws Exception{
        // When the session has no ib info, this branch only logs what it can find from the header
        // and Redis, then answers with a plain error result.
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
                        String value =  (String) redisService.getObject(token);
                        if(!Strings.isNullOrEmpty(value)){
                            InfoEntity userInfoEntity = (InfoEntity) redisService.getObject(value);
                            logger.error(userInfoEntity.toString());
                        }
                    }

                }
            }
            return BaseResultDto.error();
        }
        // The change data is built from the caller's ib info only.
        return BaseResultDto.success(sysPointService.getChangeData(infoEntity.getIbInfo()));
    }

    /**
     * 会员申请变更积分
     */
    @PostMapping("/apply")
    public BaseResultDto<Object> changeApplySave(@RequestBody AgentPointChangeAddEntity entity, InfoEntity infoEntity) throws Exception{
        // Callers whose session prefix is PREFIX_SALE are refused before any field of the
        // application is checked.
        if(PrefixEnum.PREFIX_SALE.equals(infoEntity.getPrefix())) {
            return BaseResultDto.error();
        }
        //百分比变更时不能超过100逻辑处理
        if(entity.getType().equals(2) && entity.getPercent() > 100) {
            return BaseResultDto.error("percent_must_less_than_100");
        }
        agentPointService.savePointChangeApply(entity);
        return BaseResultDto.success();
    }

    /**
     * 积分变更记录列表
     */
    @PostMapping("/list")
    public BaseResultWithPagerDto<List<AgentPointRecordDto>> getList(@RequestBody AgentPointRecordListEntity entity, InfoEntity infoEntity) throws Exception{
        // The parent ib number and parent id are taken from the session, so the list holds only
        // records under the calling agent.
        entity.setPIbNo(infoEntity.getIbInfo().getIbNo());
        entity.setPid(infoEntity.getIbInfo().getId());
        return agentPointService.getList(entity);
    }
}
