/*
 * Method-level marker kept at runtime so reflection can read it. roles defaults to an empty array
 * of PrefixEnum values.
 */
package com.crm.rely.backend.core.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ib 操作: 由 IbControllerAop 校验登录的代理与角色
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IbControllerAnnotation {
    PrefixEnum[] roles() default {};
}
