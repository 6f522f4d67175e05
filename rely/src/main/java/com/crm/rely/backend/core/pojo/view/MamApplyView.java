/*
 * Application row holding the requested account setup (platform, account and group type, leverage,
 * currency, commission, percent) together with its approval user, time and description; Lombok
 * @Data generates accessors, equals and toString.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * MAM申请列表
 */
@Data
public class MamApplyView {
    private Long id;
    private Long agentId;
    private Integer type;
    private Integer status;
    private String platform;
    private Long accountType;
    private Long groupType;
    private String ibNo;
    private String email;
    private String mobile;
    private String identity;
    /**
     * Leverage is kept as a String, not a number.
     */
    private String leverage;
    private String currency;
    private Float commission;
    private Float percent;
    private Long commissionLogin;
    private Long ownerId;
    private Long accountId;
    private String password;
    private Date addTime;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
    private Long mamId;
}
