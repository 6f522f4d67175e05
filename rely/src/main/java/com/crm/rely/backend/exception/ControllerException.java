package com.crm.rely.backend.exception;

/**
 * 控制层异常: message 为 messages.properties 中的键
 */
public class ControllerException extends Exception {

    public ControllerException(String message) {
        super(message);
    }
}
