/*
 * directSubCount and allSubCount are separate Integer counts beside the Float balance.
 */
package com.crm.rely.backend.core.dto.ib.info;

import java.util.Date;

import lombok.Data;

/**
 * 代理首页数据
 */
@Data
public class IbDataDto {
    private Long id;
    private String ibNo;
    private String name;
    private Float balance;
    private Date addTime;
    private Integer directSubCount;
    private Integer allSubCount;
}
