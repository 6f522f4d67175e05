/*
 * JPA entity for custom_login: one trading login with its customId and cId, agentId, platform,
 * groupCode and groupType, type, leverage, currency, comPoint, several Integer status fields and
 * add and modify audit data.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 客户交易账户
 */
@Data
@Entity
@Table(name = "custom_login")
public class CustomLoginTable extends BaseTable {
    private Long login;
    private Long customId;
    private Long cId;
    private Long agentId;
    private String platform;
    private String groupCode;
    private Long groupType;
    private Long type;
    private Integer leverage;
    private String currency;
    private Float comPoint;
    private Integer hide;
    private Integer pos;
    private Integer valid;
    private Integer loginStatus;
    private Integer loginStatusNumber;
    /**
     * closeFunctions and oldCloseFunctions are two independent string columns; nothing in the
     * entity copies one into the other, so keeping the prior value is up to callers.
     */
    private String closeFunctions;
    private String oldCloseFunctions;
    private Date addTime;
    private Date modifyTime;
    private Long modifyUser;
    private String modifyIp;
    private Integer pointValid;
    private Integer storageValid;
}
