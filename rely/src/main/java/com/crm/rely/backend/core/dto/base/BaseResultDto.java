/*
 * Carries a code, a message and a payload. The static factories fix the code at 200 for success
 * and 500 for error, and set the message to "success" or "error" unless the caller gives one.
 */
package com.crm.rely.backend.core.dto.base;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统一返回结果 (可序列化: JMS 监听方法的结果作为回复消息发出)
 */
@Data
@NoArgsConstructor
public class BaseResultDto<T> implements Serializable {
    private Integer code;
    private String msg;
    private T data;

    public BaseResultDto(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public BaseResultDto(Integer code, String msg, T data) {
        this(code, msg);
        this.data = data;
    }

    /**
     * T is inferred at the call site, so one factory serves any payload type and leaves data null.
     */
    public static <T> BaseResultDto<T> success() {
        return new BaseResultDto<>(200, "success");
    }

    public static <T> BaseResultDto<T> success(T data) {
        return new BaseResultDto<>(200, "success", data);
    }

    public static <T> BaseResultDto<T> success(String msg, T data) {
        return new BaseResultDto<>(200, msg, data);
    }

    public static <T> BaseResultDto<T> error() {
        return new BaseResultDto<>(500, "error");
    }

    /**
     * The given msg is stored as is and data stays null, so the caller receives only code 500 and
     * that text.
     */
    public static <T> BaseResultDto<T> error(String msg) {
        return new BaseResultDto<>(500, msg);
    }
}
