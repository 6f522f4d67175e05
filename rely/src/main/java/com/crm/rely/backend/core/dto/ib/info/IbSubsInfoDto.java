package com.crm.rely.backend.core.dto.ib.info;

import lombok.Data;

/**
 * 下级代理信息
 */
@Data
public class IbSubsInfoDto {
    private Long id;
    private Long pid;
    private Integer fixedHide;
    private Integer levelNum;
}
