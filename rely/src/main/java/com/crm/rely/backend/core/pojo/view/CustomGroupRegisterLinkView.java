/*
 * Minimal id-and-name pair with Lombok-generated accessors, equality and toString.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 客户组注册链接
 */
@Data
public class CustomGroupRegisterLinkView {
    private Long id;
    private String categoryName;
}
