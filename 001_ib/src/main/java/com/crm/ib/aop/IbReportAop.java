/*
 * Prepares report query arguments before a method carrying IbReportAnnotation runs. It takes the
 * IB info from the first InfoEntity argument. It writes that IB's group, stamp and id into the
 * first BaseIbReportListEntity argument and the first IbReportNewEntity argument, and fills in
 * missing dates. For the list entity it also lets the caller narrow the query to a sub-agent, but
 * only one whose stamp lies under the caller's own. The aspect changes the arguments in place, so
 * the controller body sees the scoped values, and anything the body sets afterwards overrides
 * them.
 */
package com.crm.ib.aop;

import com.crm.ib.dao.mapper.IbInfoDao;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.info.IbReportNewEntity;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * ib报表统计校验切面
 *
 */

@Order(2)
@Aspect
@Component
public class IbReportAop {

    @Autowired
    private IbInfoDao ibInfoDao;

    @Before("@annotation(ibReportAnnotation)")
    public void before(JoinPoint joinPoint, IbReportAnnotation ibReportAnnotation) throws Exception {
        IbInfoEntity ibInfoEntity = null;
        for (Object paramObj : joinPoint.getArgs()) {
            if (paramObj instanceof InfoEntity) {
                InfoEntity infoEntity = (InfoEntity)paramObj;
                ibInfoEntity = infoEntity.getIbInfo();
                break;
            }
        }
        ////处理BaseIbReportListEntity
        for (Object paramObj : joinPoint.getArgs()) {
            if (paramObj instanceof BaseIbReportListEntity) {
                BaseIbReportListEntity baseIbReportListEntity = (BaseIbReportListEntity)paramObj;
                // Group, stamp and current agent id come from the caller's IB info and overwrite
                // whatever the client sent, so the report starts scoped to the caller.
                baseIbReportListEntity.setGroupId(ibInfoEntity.getGroupId());
                baseIbReportListEntity.setStamp(ibInfoEntity.getStamp());
                baseIbReportListEntity.setCurrentAgentId(ibInfoEntity.getId());
                // A missing start date is filled from DateUtil.getMonthStart and a missing end
                // date from DateUtil.getMonthEnd. A supplied end date is instead passed through
                // DateUtil.addDate before the query gets it.
                if (baseIbReportListEntity.getStartDate() == null) {
                    baseIbReportListEntity.setStartDate(DateUtil.getMonthStart(baseIbReportListEntity.getStartDate()));
                }
                if (baseIbReportListEntity.getEndDate() == null) {
                    baseIbReportListEntity.setEndDate(DateUtil.getMonthEnd(baseIbReportListEntity.getEndDate()));
                } else {
                    baseIbReportListEntity.setEndDate(DateUtil.addDate(baseIbReportListEntity.getEndDate()));
                }
                // A requested sub-agent is accepted only if its stored stamp starts with the
                // caller's stamp. For example, caller stamp "12" admits agent stamp "127" but
                // rejects "13". An unknown agent id, which yields a null stamp, also throws
                // not_permit.
                if (baseIbReportListEntity.getAgentId() != null && baseIbReportListEntity.getAgentId() > 0) {
                    String stamp = ibInfoDao.findStampById(baseIbReportListEntity.getAgentId());
                    if(stamp == null || !stamp.startsWith(ibInfoEntity.getStamp())){
                        throw new ServiceException("not_permit");
                    }
                    // On success the query is re-scoped to the sub-agent's stamp. The requested id
                    // moves to fromAgentId and agentId is cleared to null.
                    baseIbReportListEntity.setStamp(stamp);
                    baseIbReportListEntity.setFromAgentId(baseIbReportListEntity.getAgentId());
                    baseIbReportListEntity.setAgentId(null);
                }
                break;
            }
        }
        ////处理IbReportNewEntity
        for (Object paramObj : joinPoint.getArgs()) {
            // IbReportNewEntity gets the same caller scoping and date defaults, but has no
            // sub-agent check.
            if (paramObj instanceof IbReportNewEntity) {
                IbReportNewEntity ibReportNewEntity = (IbReportNewEntity)paramObj;
                ibReportNewEntity.setGroupId(ibInfoEntity.getGroupId());
                ibReportNewEntity.setStamp(ibInfoEntity.getStamp());
                ibReportNewEntity.setCurrentAgentId(ibInfoEntity.getId());
                if (ibReportNewEntity.getStartDate() == null) {
                    ibReportNewEntity.setStartDate(DateUtil.getMonthStart(ibReportNewEntity.getStartDate()));
                }
                if (ibReportNewEntity.getEndDate() == null) {
                    ibReportNewEntity.setEndDate(DateUtil.getMonthEnd(ibReportNewEntity.getEndDate()));
                } else {
                    ibReportNewEntity.setEndDate(DateUtil.addDate(ibReportNewEntity.getEndDate()));
                }
                break;
            }
        }
    }
}
