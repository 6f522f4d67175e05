package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 点差模板
 */
@Data
public class SysPointView {
    private Long agentId;
    private Integer main;
}
