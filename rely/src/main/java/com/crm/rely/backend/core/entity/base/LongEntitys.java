/*
 * Request body carrying only a list of Long ids.
 */
package com.crm.rely.backend.core.entity.base;

import java.util.List;

import lombok.Data;

/**
 * id列表请求
 */
@Data
public class LongEntitys {
    private List<Long> ids;
}
