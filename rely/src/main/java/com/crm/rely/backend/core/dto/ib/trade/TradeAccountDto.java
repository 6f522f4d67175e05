/*
 * One trading account row. leverage and closeFunctions are Strings, and balance and equity are
 * Float; MamListDto keeps closeFunctions as a List<String>.
 */
package com.crm.rely.backend.core.dto.ib.trade;

import lombok.Data;

/**
 * 交易账户报表
 */
@Data
public class TradeAccountDto {
    private Long login;
    private String platform;
    private String name;
    private String group;
    private Long type;
    private String leverage;
    private String currency;
    private Float commission;
    private Float balance;
    private Float equity;
    private String closeFunctions;
}
