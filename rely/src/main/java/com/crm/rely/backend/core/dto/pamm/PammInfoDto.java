/*
 * One PAMM account row with owner, pmNo, subs and subAmount. percent is a String here, not the
 * Float used in MamListDto.
 */
package com.crm.rely.backend.core.dto.pamm;

import java.util.Date;

import lombok.Data;

/**
 * PAMM 列表
 */
@Data
public class PammInfoDto {
    private Long id;
    private Long agentId;
    private Long applyId;
    private Integer type;
    private String platform;
    private Long login;
    private Long accountType;
    private Long accountId;
    private Long ownerId;
    private Integer pmNo;
    private String subs;
    private Integer subAmount;
    private String percent;
    private Date addTime;
    private Date validTime;

    /**
     * Returns an empty instance with every field null.
     */
    public static PammInfoDto getInstance() {
        return new PammInfoDto();
    }
}
