/*
 * Carries only an id and a name, with Lombok generating the accessors.
 */
package com.crm.rely.backend.core.dto.ib.point;

import lombok.Data;

/**
 * 点差模板下拉
 */
@Data
public class SysPointSelectDto {
    private Long id;
    private String name;
}
