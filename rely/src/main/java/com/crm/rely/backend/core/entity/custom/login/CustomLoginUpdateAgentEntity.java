/*
 * Pairs a list of logins with the single target agent id.
 */
package com.crm.rely.backend.core.entity.custom.login;

import java.util.List;
import lombok.Data;

/**
 * ib端修改交易账户所属代理 (转交客户服务)
 */
@Data
public class CustomLoginUpdateAgentEntity {
    private List<Long> logins;
    private Long agentId;
}
