package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * PM 出入金报表
 */
@Data
public class TradePmDwDto {
    private String name;
    private String pmType;
}
