/*
 * Each of the four constants carries a fixed English subject, which getSubject returns unchanged.
 * A new type must pass its subject through the constructor.
 */
package com.crm.rely.backend.core.constant;

/**
 * 邮件类型: subject 为按模板发送时的邮件标题
 */
public enum EmailSendEnum {
    AGENT_REGISTER("Agent registration completed"),
    PAMM_INVESTOR_CREATE_COMPLETE("PAMM investor account created"),
    PAMM_MANAGER_CREATE_COMPLETE("PAMM manager account created"),
    SUBS_APPLY("MAM/PAMM sub account application");

    private final String subject;

    EmailSendEnum(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }
}
