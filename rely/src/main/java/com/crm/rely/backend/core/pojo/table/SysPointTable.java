/*
 * Maps a point template row: Float values for the classic, vip and instant groups, two comPoint
 * values, and modify audit fields.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 点差模板
 */
@Data
@Entity
@Table(name = "sys_point")
public class SysPointTable extends BaseTable {
    private String name;
    private Long agentId;
    /**
     * main is the only field with an initializer, so a new instance starts at 0 while isSys and
     * type start null; loading a row overwrites this default.
     */
    private Integer main = 0;
    private Integer isSys;
    private Integer type;
    private Float classicFx;
    private Float classicCfd;
    private Float classicIndex;
    private Float classicMetal;
    private Float vipFx;
    private Float vipCfd;
    private Float vipIndex;
    private Float vipMetal;
    private Float instantFx;
    private Float instantMetal;
    private Float instantIndex;
    private Float comPointOne;
    private Float comPointTwo;
    private Long addUser;
    private Long modifyUser;
    private Date modifyTime;
    private String modifyIp;
}
