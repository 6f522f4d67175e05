package com.crm.rely.backend.core.dto.mam;

import java.util.List;

import lombok.Data;

/**
 * MAM 列表
 */
@Data
public class MamListDto {
    private Long login;
    private Integer type;
    private String typeName;
    private Long accountType;
    private String accountTypeName;
    private Integer identityType;
    private String identityTypeName;
    private Float commission;
    private List<String> closeFunctions;
    private Float balance;
    private Float equity;
}
