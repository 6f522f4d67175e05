package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理返点记录列表
 */
@Data
public class AgentPointRecordView {
    private Integer status;
    private Integer type;
}
