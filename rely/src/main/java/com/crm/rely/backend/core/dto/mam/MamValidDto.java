/*
 * Wraps a single Integer, pammManagerValid, which also appears in UserInfoIbNoDto.
 */
package com.crm.rely.backend.core.dto.mam;

import lombok.Data;

/**
 * PAMM 管理人资格
 */
@Data
public class MamValidDto {
    private Integer pammManagerValid;
}
