package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 代理信息及其等级
 */
@Data
public class UserInfoView {
    private Long id;
    private Long pid;
    private Long cId;
    private String name;
    private String ibNo;
    private String stamp;
    private Long groupId;
    private Integer fixedHide;
    private Integer levelNum;
    private Date addTime;
}
