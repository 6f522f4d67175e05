package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理申请列表
 */
@Data
public class AgentApplyView {
    private Integer status;
}
