/*
 * superPoints is kept as one String, while subPoints is a list of AgentHiddenPointKVDto
 * point/value pairs.
 */
package com.crm.rely.backend.core.dto.agent.hidden;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 代理隐藏返点
 */
@Data
public class AgentHiddenPointDto {
    private Long id;
    private Long agentId;
    private Long pid;
    private String superPoints;
    private List<AgentHiddenPointKVDto> subPoints;
    private Date addTime;
}
