package com.crm.rely.backend.core.dto.ib.info;

import lombok.Data;

/**
 * 代理树节点
 */
@Data
public class AgentInfoTreeDto {
    private Long id;
    private Long pid;
    private Integer fixedHide;
    private Integer levelNum;
}
