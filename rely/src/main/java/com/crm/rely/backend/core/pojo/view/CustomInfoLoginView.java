/*
 * Joins a trading login with its owner's platform, country and name parts; Lombok generates all
 * accessors.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 客户账号信息
 */
@Data
public class CustomInfoLoginView {
    private Long login;
    private Long cId;
    private String platform;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}
