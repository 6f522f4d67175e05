package com.crm.ib.task.service;

/**
 * Looks up email template content by its code.
 */
public interface SysEmailTemplateService {

    /**
     * 获取内容
     *
     * @param code 码
     * @return {@link String }
     * @throws Exception 异常
     */
    String getContentByCode(String code) throws Exception;
}
