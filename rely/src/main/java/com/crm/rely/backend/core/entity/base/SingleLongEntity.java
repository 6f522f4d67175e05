/*
 * Request body carrying a single Long id.
 */
package com.crm.rely.backend.core.entity.base;

import lombok.Data;

/**
 * 单个id请求
 */
@Data
public class SingleLongEntity {
    private Long id;
}
