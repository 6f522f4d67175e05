/*
 * Turns message keys into localized text through Spring's MessageSource. Every public method ends
 * in getMessageByLang, and the one-argument form takes its language from the current HTTP request.
 */
package com.crm.rely.backend.configuration;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 国际化消息: 按请求头 Language (或给定语言) 取 messages 中的文字, 无此键时返回键本身
 */
@Component
public class LocaleMessage {

    @Autowired
    private MessageSource messageSource;

    public String getMessage(String key) {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // On a thread with no bound request there are no attributes, so the header counts as
        // absent and the root locale is used.
        HttpServletRequest request = attributes == null ? null : attributes.getRequest();
        return getMessageByLang(key, request == null ? null : request.getHeader("Language"));
    }

    public String getMessage(String key, String lang) {
        return getMessageByLang(key, lang);
    }

    public String getMessageByLang(String key, String lang) {
        // Hyphens become underscores before parsing, so "zh-CN" becomes zh_CN. A null, empty or
        // blank tag gives Locale.ROOT.
        Locale locale = StringUtils.hasText(lang) ? StringUtils.parseLocaleString(lang.replace('-', '_')) : Locale.ROOT;
        return messageSource.getMessage(key, null, key, locale);
    }
}
