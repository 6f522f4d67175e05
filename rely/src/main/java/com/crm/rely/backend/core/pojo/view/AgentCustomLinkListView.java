/*
 * A plain Lombok holder that pairs an ibId and ibNo with a loginConfig string.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理客户链接列表
 */
@Data
public class AgentCustomLinkListView {
    private Long id;
    private Long ibId;
    private String ibNo;
    private String loginConfig;
}
