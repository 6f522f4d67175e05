/*
 * Sets the Integer ibInvalid value on the record identified by userId and id.
 */
package com.crm.rely.backend.core.entity.custom.info;

import lombok.Data;

/**
 * ib从属关系 有效/无效 (转交客户服务)
 */
@Data
public class CustomIbInvalidUpdateEntity {
    private Long userId;
    private Long id;
    private Integer ibInvalid;
}
