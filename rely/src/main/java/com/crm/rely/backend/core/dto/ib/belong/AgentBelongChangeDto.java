package com.crm.rely.backend.core.dto.ib.belong;

import lombok.Data;

/**
 * 代理归属变更
 */
@Data
public class AgentBelongChangeDto {
}
