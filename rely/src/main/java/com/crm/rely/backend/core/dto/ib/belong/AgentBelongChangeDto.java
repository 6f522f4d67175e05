/*
 * Lombok @Data bean recording agentId and ibNo, with old and new agentId/ibNo pairs and the add
 * fields.
 */
package com.crm.rely.backend.core.dto.ib.belong;

import java.util.Date;

import lombok.Data;

/**
 * 代理归属变更
 */
@Data
public class AgentBelongChangeDto {
    private Long id;
    private Long agentId;
    private String ibNo;
    private Long oldAgentId;
    private String oldIbNo;
    private Long newAgentId;
    private String newIbNo;
    private Date addTime;
    private Long addUser;
    private String addIp;
}
