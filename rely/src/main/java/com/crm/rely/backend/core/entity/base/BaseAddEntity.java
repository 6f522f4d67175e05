/*
 * Superclass that gives request entities the IP, time and user of the add operation.
 */
package com.crm.rely.backend.core.entity.base;

import java.util.Date;

import lombok.Data;

/**
 * 新增请求基类: 操作人IP、时间、操作人
 */
@Data
public class BaseAddEntity {
    private String addIp;
    private Date addTime;
    private Long addUser;
}
