/*
 * Lombok @Data bean holding firstName, middle and lastName, contact fields, and Integer status and
 * ibInvalid values that default to null.
 */
package com.crm.rely.backend.core.dto.custom.info;

import java.util.Date;

import lombok.Data;

/**
 * 客户归属信息
 */
@Data
public class CustomBelongsInfoDto {
    private Long id;
    private Long cId;
    private Long agentId;
    private String firstName;
    private String middle;
    private String lastName;
    private String email;
    private String phone;
    private String country;
    private Integer status;
    private Integer ibInvalid;
    private Date addTime;
}
