package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * MAM杠杆申请列表
 */
@Data
public class MamLeverageApplyView {
    private Integer status;
}
