/*
 * One MAM account row joined to its application by applyId, with owner, percent and pmNo. subs is
 * a single String, while closeFunctions is a List<String>, unlike the plain String of the same
 * name in TradeAccountDto and UserInfoIbNoDto. balance and equity are Float.
 */
package com.crm.rely.backend.core.dto.mam;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * MAM 列表
 */
@Data
public class MamListDto {
    private Long id;
    private Long agentId;
    private Long applyId;
    private String platform;
    private Long login;
    private Integer type;
    private String typeName;
    private Long accountType;
    private String accountTypeName;
    private Long accountId;
    private Long ownerId;
    private Float percent;
    private Integer pmNo;
    private String subs;
    private Date addTime;
    private Date validTime;
    private Integer identityType;
    private String identityTypeName;
    private Float commission;
    private List<String> closeFunctions;
    private Float balance;
    private Float equity;
}
