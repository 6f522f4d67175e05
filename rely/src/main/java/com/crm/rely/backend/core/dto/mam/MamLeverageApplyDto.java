package com.crm.rely.backend.core.dto.mam;

import lombok.Data;

/**
 * MAM 修改杠杆申请列表
 */
@Data
public class MamLeverageApplyDto {
    private Integer status;
    private String statusName;
}
