/*
 * Checked exception, so every caller must declare or catch it; the static factories mirror the two
 * constructors.
 */
package com.crm.rely.backend.exception;

/**
 * 业务异常: message 为 messages.properties 中的键
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns the exception instead of throwing it, so call sites write throw
     * ServiceException.exception(key).
     */
    public static ServiceException exception(String message) {
        return new ServiceException(message);
    }

    public static ServiceException exception(String message, Throwable cause) {
        return new ServiceException(message, cause);
    }
}
