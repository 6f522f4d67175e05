/*
 * Identifies the salesperson by salesNo and carries the new Float share.
 */
package com.crm.rely.backend.core.entity.user.info;

import lombok.Data;

/**
 * 销售分成比例变更 (重算提成)
 */
@Data
public class UserShareUpdateEntity {
    private String salesNo;
    private Float share;
}
