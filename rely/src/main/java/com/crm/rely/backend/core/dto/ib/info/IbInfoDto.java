/*
 * Adds a closeFunctions list of strings and an accessToken String to the agent fields.
 */
package com.crm.rely.backend.core.dto.ib.info;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 代理信息
 */
@Data
public class IbInfoDto {
    private Long id;
    private Long cId;
    private String ibNo;
    private String name;
    private String stamp;
    private Long groupId;
    private Integer fixedHide;
    private List<String> closeFunctions;
    private Date addTime;
    private String accessToken;
}
