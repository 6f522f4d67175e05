/*
 * Lombok @Data bean that pairs id, ibId and ibNo with a list of CustomLinkLoginConfigEntity entity
 * rows.
 */
package com.crm.rely.backend.core.dto.agent.custom;

import java.util.List;

import com.crm.rely.backend.core.entity.custom.info.CustomLinkLoginConfigEntity;
import lombok.Data;

/**
 * 代理自定义链接列表
 */
@Data
public class AgentCustomLinkListDto {
    private Long id;
    private Long ibId;
    private String ibNo;
    private List<CustomLinkLoginConfigEntity> loginConfig;
}
