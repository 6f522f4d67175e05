package com.crm.rely.backend.core.dto.mam;

import lombok.Data;

/**
 * MAM 申请列表
 */
@Data
public class MamApplyDto {
    private Integer type;
    private String typeName;
    private Long mamId;
    private Integer mamExists;
}
