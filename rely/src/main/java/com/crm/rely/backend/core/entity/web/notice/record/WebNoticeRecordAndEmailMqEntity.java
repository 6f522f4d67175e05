/*
 * Wraps an email request and the cId it concerns into one queue message.
 */
package com.crm.rely.backend.core.entity.web.notice.record;

import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;

import lombok.Data;

/**
 * 站内通知记录与邮件的MQ消息
 */
@Data
public class WebNoticeRecordAndEmailMqEntity {
    private SysEmailSendEntity sysEmailSendEntity;
    private Long cId;

    /**
     * Because this constructor is declared, Lombok adds no no-argument constructor, so every
     * instance is built with both values.
     */
    public WebNoticeRecordAndEmailMqEntity(SysEmailSendEntity sysEmailSendEntity, Long cId) {
        this.sysEmailSendEntity = sysEmailSendEntity;
        this.cId = cId;
    }
}
