/*
 * A sales id paired with an Integer amount, read and written through Lombok-generated methods.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 销售名下新增数量
 */
@Data
public class SalesPerformanceFreshAmountView {
    private Long salesId;
    private Integer amount;
}
