/*
 * current is a single String, and points is a list of SysPointSelectDto.
 */
package com.crm.rely.backend.core.dto.ib.point;

import java.util.List;

import lombok.Data;

/**
 * 点差模板变更: 当前模板与可选模板
 */
@Data
public class SysPointChangeDto {
    private String current;
    private List<SysPointSelectDto> points;
}
