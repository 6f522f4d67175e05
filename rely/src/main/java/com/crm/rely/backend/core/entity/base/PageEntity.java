package com.crm.rely.backend.core.entity.base;

import lombok.Data;

/**
 * 分页请求: 第 page 页 (从1起), 每页 row 条; offset 未设时由 page 与 row 算出
 */
@Data
public class PageEntity {
    private Integer page = 1;
    private Integer row = 10;
    private Integer offset;

    public Integer getOffset() {
        return offset != null ? offset : (Math.max(page, 1) - 1) * row;
    }
}
