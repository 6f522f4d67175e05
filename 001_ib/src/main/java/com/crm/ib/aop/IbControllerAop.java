/*
 * Guards controller methods that carry IbControllerAnnotation. Before such a method runs, it finds
 * the first InfoEntity argument and throws not_permit unless that entity has IB info. If the
 * annotation lists roles, it also requires the entity's prefix to equal one of them. With Order(1)
 * it runs ahead of IbReportAop when both annotations sit on one method, so report scoping happens
 * only for callers that passed this check.
 */
package com.crm.ib.aop;

import com.crm.ib.service.AgentInfoService;
import com.crm.rely.backend.core.constant.IbControllerAnnotation;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ControllerException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 校验是否ib和操作
 *
 */

@Order(1)
@Aspect
@Component
public class IbControllerAop {

    @Autowired
    private AgentInfoService agentInfoService;

    @Before("@annotation(ibControllerAnnotation)")
    public void before(JoinPoint joinPoint, IbControllerAnnotation ibControllerAnnotation) throws Exception {
        IbInfoEntity ibInfoEntity = null;
        InfoEntity infoEntity = null;
        // Only the first InfoEntity argument is checked; the break ignores any later ones.
        for (Object paramObj : joinPoint.getArgs()) {
            if (paramObj instanceof InfoEntity) {
                infoEntity = (InfoEntity)paramObj;
                if (infoEntity == null || infoEntity.getIbInfo() == null) {
                    throw new ControllerException("not_permit");
                }
                ibInfoEntity = infoEntity.getIbInfo();
                break;
            }

        }
        // An empty roles array skips the role test, so any caller with IB info passes. For
        // example, roles {X, Y} with prefix Y passes, while prefix Z throws not_permit.
        if (ibControllerAnnotation.roles().length > 0) {
            boolean operate = false;
            for (PrefixEnum rolesEnum : ibControllerAnnotation.roles()) {
                if (rolesEnum.equals(infoEntity.getPrefix())) {
                    operate = true;
                    break;
                }
            }
            if (!operate) {
                throw new ControllerException("not_permit");
            }
        }
        return;
    }
}
