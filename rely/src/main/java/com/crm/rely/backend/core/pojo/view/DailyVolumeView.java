/*
 * Report row of volume, rebate and commission per ibNo, group type and symbol type.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 佣金报表
 */
@Data
public class DailyVolumeView {
    private Long cId;
    private String ibNo;
    /**
     * Lombok generates getPIbNo and setPIbNo for this field.
     */
    private String pIbNo;
    private Long groupType;
    private Long symbolType;
    private Integer isTrade;
    private Float volume;
    private Float rebateAmount;
    private Float commissionAmount;
}
