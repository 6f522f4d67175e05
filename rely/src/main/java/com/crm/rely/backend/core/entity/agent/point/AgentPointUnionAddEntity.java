/*
 * Save request keyed by agent id, custom id and pid, carrying one AgentPointUnionPointsAddEntity
 * per group plus the adding and modifying users and add time.
 */
package com.crm.rely.backend.core.entity.agent.point;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 代理返点与佣金配置 保存
 */
@Data
public class AgentPointUnionAddEntity {
    private Long agentId;
    private Long customId;
    private Long pid;
    private List<AgentPointUnionPointsAddEntity> points;
    private Date addTime;
    private Long addUser;
    private Long modifyUser;
}
