package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 标准返佣
 */
@Data
public class TradeStandardRebateView {
    private Integer cmd;
    private Float ticketVolume;
    private Float rebateVolume;
    private Float rebateAmount;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}
