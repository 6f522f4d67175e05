/*
 * Updates the ib number of exclusion rule id and records the modifying IP, time and user.
 */
package com.crm.rely.backend.core.entity.ib.exclude;

import java.util.Date;

import lombok.Data;

/**
 * 不返佣代理规则修改
 */
@Data
public class AgentPcExcludeUpdateEntity {
    private Long id;
    private String ibNo;
    private String modifyIp;
    private Date modifyTime;
    private Long modifyUser;
}
