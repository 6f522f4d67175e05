/*
 * One imported daily-volume row: ticket, login, platform, symbol and close time, Float volume and
 * commission, separate rebate and commission amounts, and audit fields inherited from
 * BaseAddEntity.
 */
package com.crm.rely.backend.core.entity.ib.trade;

import java.util.Date;

import com.crm.rely.backend.core.entity.base.BaseAddEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 日交易量导入行
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DailyVolumeImportSaveEntity extends BaseAddEntity {
    private Long ticket;
    private Long login;
    private String platform;
    private String symbol;
    private Date closeTime;
    private Float volume;
    private Float commission;
    private Float rebateAmount;
    private Float commissionAmount;
}
