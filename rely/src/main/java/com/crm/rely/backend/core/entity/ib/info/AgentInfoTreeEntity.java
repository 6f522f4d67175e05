/*
 * Tree query by agent id, pid and stamp.
 */
package com.crm.rely.backend.core.entity.ib.info;

import lombok.Data;

/**
 * 代理树查询条件
 */
@Data
public class AgentInfoTreeEntity {
    private Long id;
    private Long pid;
    private String stamp;
}
