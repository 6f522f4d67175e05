/*
 * Holds id, cId and ibNo. Lombok names the cId accessors getCId and setCId.
 */
package com.crm.rely.backend.core.dto.ib.info;

import lombok.Data;

/**
 * 代理下拉
 */
@Data
public class IbDropDownInfoDto {
    private Long id;
    private Long cId;
    private String ibNo;
}
