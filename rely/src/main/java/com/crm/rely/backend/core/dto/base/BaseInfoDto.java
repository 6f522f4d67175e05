package com.crm.rely.backend.core.dto.base;

import lombok.Data;

/**
 * 带 id 的返回信息
 */
@Data
public class BaseInfoDto {
    private Long id;
}
