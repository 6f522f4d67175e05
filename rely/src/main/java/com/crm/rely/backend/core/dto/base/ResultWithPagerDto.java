/*
 * Fixes data to List<T> and builds successful paged results through two static factories.
 */
package com.crm.rely.backend.core.dto.base;

import java.util.List;

/**
 * 带分页的列表返回结果, data 为 T 的列表
 */
public class ResultWithPagerDto<T> extends BaseResultWithPagerDto<List<T>> {

    /**
     * Sets code 200, msg "search_success" and page, and leaves data null. The two-argument form
     * then sets the list.
     */
    public static <T> ResultWithPagerDto<T> success(PageDto page) {
        ResultWithPagerDto<T> result = new ResultWithPagerDto<>();
        result.setCode(200);
        result.setMsg("search_success");
        result.setPage(page);
        return result;
    }

    public static <T> ResultWithPagerDto<T> success(PageDto page, List<T> data) {
        ResultWithPagerDto<T> result = success(page);
        result.setData(data);
        return result;
    }
}
