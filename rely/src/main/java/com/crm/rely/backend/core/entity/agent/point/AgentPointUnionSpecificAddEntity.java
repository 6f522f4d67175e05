/*
 * Pairs an agent with a group category id, plus the adding user and time.
 */
package com.crm.rely.backend.core.entity.agent.point;

import java.util.Date;

import lombok.Data;

/**
 * 代理特殊客户组 新增/移除
 */
@Data
public class AgentPointUnionSpecificAddEntity {
    private Long agentId;
    private Long groupCategory;
    private Date addTime;
    private Long addUser;
}
