/*
 * Catches ServiceException and ControllerException thrown while handling any controller request
 * and logs the message at info level. It answers with a BaseResultDto error whose text
 * LocaleMessage looks up using the exception message as the key. An exception without a message
 * gives an error with null text, and other exception types are not handled here.
 */
package com.crm.rely.backend.web;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.exception.ControllerException;
import com.crm.rely.backend.exception.ServiceException;

/**
 * 业务异常转为 BaseResultDto 错误, 文字取自 messages 中异常消息的键
 */
@RestControllerAdvice
public class ExceptionAdvice {

    private static final Logger logger = LoggerFactory.getLogger(ExceptionAdvice.class);

    @Autowired
    private LocaleMessage localeMessage;

    @ExceptionHandler({ServiceException.class, ControllerException.class})
    public BaseResultDto<Object> handle(Exception e) {
        logger.info("request refused: {}", e.getMessage());
        return BaseResultDto.error(e.getMessage() == null ? null : localeMessage.getMessage(e.getMessage()));
    }
}
