/*
 * Holds page, row, total and totalPage. format hands the building of the result to
 * FormatPage.format, passing the request page and a count.
 */
package com.crm.rely.backend.core.dto.base;

import com.crm.rely.backend.core.entity.base.PageEntity;
import com.crm.rely.backend.util.FormatPage;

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

    public static PageDto format(PageEntity page, Integer count) {
        return FormatPage.format(page, count);
    }
}
