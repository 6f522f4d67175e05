/*
 * Flat row that joins follow-up status with the customer's name, contact and identity columns;
 * Lombok @Data generates accessors, plus equals and hashCode over every field.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 客户跟进列表
 */
@Data
public class CustomFollowUpListView {
    private Long id;
    private Long cId;
    private Long agentId;
    private String ibNo;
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
