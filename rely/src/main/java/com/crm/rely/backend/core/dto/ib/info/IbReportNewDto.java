package com.crm.rely.backend.core.dto.ib.info;

import lombok.Data;

/**
 * 新增代理报表
 */
@Data
public class IbReportNewDto {
    private Long id;
    private Long pid;
    private Integer fixedHide;
    private Integer levelNum;
}
