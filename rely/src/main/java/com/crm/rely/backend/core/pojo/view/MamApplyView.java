package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * MAM申请列表
 */
@Data
public class MamApplyView {
    private Integer type;
    private Long mamId;
}
