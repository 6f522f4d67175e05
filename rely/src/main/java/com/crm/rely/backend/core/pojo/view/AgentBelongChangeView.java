/*
 * A plain Lombok holder for one agent ownership change: the agent, the old and new agentId with
 * ibNo, and who added it from which addIp.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 代理归属变更列表
 */
@Data
public class AgentBelongChangeView {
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
