package com.crm.rely.backend.core.dto.base;

import lombok.Data;

/**
 * 分页信息
 */
@Data
public class PageDto {
    private Integer page;
    private Integer row;
    private Integer total;
    private Integer totalPage;
}
