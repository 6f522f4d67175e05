package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 客户跟进列表
 */
@Data
public class CustomFollowUpListView {
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}
