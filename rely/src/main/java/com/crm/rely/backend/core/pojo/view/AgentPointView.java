package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理返点
 */
@Data
public class AgentPointView {
    private Integer type;
}
