package com.crm.rely.backend.core.dto.pamm;

import lombok.Data;

/**
 * PAMM 列表
 */
@Data
public class PammInfoDto {
    private Integer subAmount;
    private String percent;

    public static PammInfoDto getInstance() {
        PammInfoDto dto = new PammInfoDto();
        return dto;
    }
}
