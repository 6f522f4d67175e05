/*
 * Extends the base result with a PageDto. equals and hashCode also compare the inherited code, msg
 * and data.
 */
package com.crm.rely.backend.core.dto.base;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 带分页的返回结果
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class BaseResultWithPagerDto<T> extends BaseResultDto<T> {
    private PageDto page;

    public BaseResultWithPagerDto(Integer code, String msg) {
        super(code, msg);
    }

    public BaseResultWithPagerDto(Integer code, String msg, PageDto page) {
        super(code, msg);
        this.page = page;
    }

    public BaseResultWithPagerDto(Integer code, String msg, PageDto page, T data) {
        super(code, msg, data);
        this.page = page;
    }

    /**
     * Delegates to the page-before-data constructor, so both argument orders build the same
     * object.
     */
    public BaseResultWithPagerDto(Integer code, String msg, T data, PageDto page) {
        this(code, msg, page, data);
    }
}
