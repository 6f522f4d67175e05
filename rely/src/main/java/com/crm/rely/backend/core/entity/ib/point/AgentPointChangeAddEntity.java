/*
 * Point change request where type picks between a template id in newPointId and a Float percent;
 * audit fields are inherited from BaseAddEntity.
 */
package com.crm.rely.backend.core.entity.ib.point;

import com.crm.rely.backend.core.entity.base.BaseAddEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 代理点数变更申请: type 1 系统模版(newPointId), type 2 百分比(percent)
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AgentPointChangeAddEntity extends BaseAddEntity {
    private Long agentId;
    private Integer type;
    private Long newPointId;
    private Float percent;
}
