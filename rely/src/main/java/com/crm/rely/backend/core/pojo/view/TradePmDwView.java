package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * PAMM/MAM出入金
 */
@Data
public class TradePmDwView {
    private Integer pmType;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
    private Float deposit;
    private Float withdrawal;
    private Float credit;
}
