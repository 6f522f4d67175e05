/*
 * JPA entity for custom_info holding a customer's name, contact and identity fields, its agentId,
 * ibId and areaId, status, ibInvalid and hide settings, and creation time. Its getId() and cId are
 * what CustomOperateRecordTable.build copies into an operation record.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 客户信息
 */
@Data
@Entity
@Table(name = "custom_info")
public class CustomInfoTable extends BaseTable {
    private Long cId;
    private Long agentId;
    private Long ibId;
    private Long areaId;
    private Integer status;
    private Integer ibInvalid;
    private String firstName;
    private String middle;
    private String lastName;
    private String email;
    private String phone;
    private String identity;
    private String country;
    private String lang;
    private String excludeShowLoginTypes;
    private Integer hide;
    private Date addTime;
}
