/*
 * Open-position row with swaps and an exists marker.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 持仓订单
 */
@Data
public class TradeOpenView {
    private Long ticket;
    private Long login;
    private String platform;
    private String symbol;
    private Integer cmd;
    private Float volume;
    private Date openTime;
    private Float swaps;
    /**
     * Boxed Boolean, so Lombok generates getExists rather than isExists, and the value may be
     * null.
     */
    private Boolean exists;
}
