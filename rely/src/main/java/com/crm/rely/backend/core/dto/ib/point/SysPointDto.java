package com.crm.rely.backend.core.dto.ib.point;

import lombok.Data;

/**
 * 点差模板
 */
@Data
public class SysPointDto {
    private Long agentId;
    private Integer main;
}
