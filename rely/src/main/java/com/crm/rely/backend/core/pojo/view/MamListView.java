package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * MAM列表
 */
@Data
public class MamListView {
    private Long login;
    private Integer type;
    private Long accountType;
    private Integer identityType;
    private Float comPoint;
    private String closeFunctions;
}
