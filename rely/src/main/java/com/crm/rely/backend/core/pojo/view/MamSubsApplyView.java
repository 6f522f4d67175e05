package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * MAM跟随申请列表
 */
@Data
public class MamSubsApplyView {
    private Integer status;
    private Integer type;
    private Integer customConfirm;
}
