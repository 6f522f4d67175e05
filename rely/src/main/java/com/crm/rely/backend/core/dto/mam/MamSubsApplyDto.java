package com.crm.rely.backend.core.dto.mam;

import lombok.Data;

/**
 * MAM 挂入/撤出申请列表
 */
@Data
public class MamSubsApplyDto {
    private Integer status;
    private String statusName;
    private Integer type;
    private String typeName;
    private Integer customConfirm;
}
