/*
 * One imported deposit and withdrawal row: ticket, login, platform and close time, Float deposit,
 * withdrawal and credit amounts, a comment, ib and sales numbers, and inherited audit fields.
 */
package com.crm.rely.backend.core.entity.ib.trade;

import java.util.Date;

import com.crm.rely.backend.core.entity.base.BaseAddEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 出入金导入行
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TradeDwImportSaveEntity extends BaseAddEntity {
    private Long ticket;
    private Long login;
    private String platform;
    private Date closeTime;
    private Float deposit;
    private Float withdrawal;
    private Float credit;
    private String comment;
    private String ibNo;
    private String salesNo;
}
