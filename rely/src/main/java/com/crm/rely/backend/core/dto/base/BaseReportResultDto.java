/*
 * Adds a sum value of type S to the paged result. equals and hashCode also include the superclass
 * fields.
 */
package com.crm.rely.backend.core.dto.base;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 报表返回结果: 列表, 合计与分页
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class BaseReportResultDto<T, S> extends BaseResultWithPagerDto<T> {
    private S sum;

    public BaseReportResultDto(Integer code, String msg) {
        super(code, msg);
    }

    public BaseReportResultDto(Integer code, String msg, PageDto page) {
        super(code, msg, page);
    }

    /**
     * Shortcut for a successful search: code 200 and msg "search_success", with data, sum and page
     * passed through unchanged.
     */
    public BaseReportResultDto(T data, S sum, PageDto page) {
        this(200, "search_success", data, sum, page);
    }

    public BaseReportResultDto(Integer code, String msg, T data, S sum, PageDto page) {
        super(code, msg, page, data);
        this.sum = sum;
    }
}
