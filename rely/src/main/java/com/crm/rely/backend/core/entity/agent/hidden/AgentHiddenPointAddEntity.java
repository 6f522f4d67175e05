/*
 * Holds an agent id, its list of point-type/value pairs, and the user, time and IP of the add.
 */
package com.crm.rely.backend.core.entity.agent.hidden;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 代理隐藏点数 新增/编辑
 */
@Data
public class AgentHiddenPointAddEntity {
    private Long agentId;
    private List<AgentHiddenPointKVEntity> points;
    private Date addTime;
    private Long addUser;
    private String addIp;
}
