package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理归属变更列表
 */
@Data
public class AgentBelongChangeView {
}
