/*
 * User row looked up by ibNo. It holds identity fields, hierarchy ids (pid, role, agent level,
 * group, point, area, sales, leader), sales settings, stamp strings, balance figures, Integer
 * flags, login-type filter Strings, mtFourAccount and mtFiveAccount, and who added or modified the
 * row; it has the same fields as UserInfoView except levelNum.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 按代理编号查询的用户
 */
@Data
public class UserInfoIbNoView {
    private Long id;
    private String username;
    private String name;
    private String email;
    private String ibNo;
    private Long cId;
    private Long customId;
    private Long pid;
    private Long roleId;
    private Long agentLevel;
    private Long groupId;
    private Long pointId;
    private Long areaId;
    private Long salesId;
    private Long leaderId;
    private Integer salesType;
    private Float salesShare;
    private Long salesCommissionRuleId;
    private String stamp;
    /**
     * Lombok generates getPStamp and setPStamp for this field.
     */
    private String pStamp;
    private String idStamp;
    private Float balance;
    private Float frozen;
    private Float unresolved;
    private Integer hide;
    private Integer fixedHide;
    private Integer valid;
    private Integer commissionApproval;
    private Integer pammManagerValid;
    private Integer pammValid;
    private String closeFunctions;
    /**
     * The login-type fields are plain Strings; nothing in this class splits or checks them.
     */
    private String selectLoginTypes;
    private String excludeLoginTypes;
    private String excludeShowLoginTypes;
    private String selectGroupType;
    private Long defaultGroupType;
    private Long mtFourAccount;
    private Long mtFiveAccount;
    private Long salaryLogin;
    private String salaryPlatform;
    private Date entryDate;
    private Date addTime;
    private Long addUser;
    private Date modifyTime;
    private Long modifyUser;
    private String modifyIp;
}
