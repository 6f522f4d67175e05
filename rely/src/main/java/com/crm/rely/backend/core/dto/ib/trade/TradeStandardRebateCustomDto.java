package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 标准返佣报表 (客户端导出)
 */
@Data
public class TradeStandardRebateCustomDto {
}
