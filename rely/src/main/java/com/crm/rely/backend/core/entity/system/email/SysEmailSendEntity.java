/*
 * Describes one email to send: recipients in users, then either templateName with its replacement
 * map or a ready subject and content, the EmailSendEnum kind, the sending config id, and the add
 * time, user and IP. WebNoticeRecordAndEmailMqEntity wraps it for queueing.
 */
package com.crm.rely.backend.core.entity.system.email;

import java.util.Date;
import java.util.Map;

import com.crm.rely.backend.core.constant.EmailSendEnum;

import lombok.Data;

/**
 * 邮件发送: 收件人 users, 模板 templateName 与替换 map, 或直接 subject/content
 */
@Data
public class SysEmailSendEntity {
    private String users;
    private String subject;
    private String content;
    private String templateName;
    private Map<String, String> map;
    private EmailSendEnum emailSendEnum;
    private Long emailConfigId;
    private Date addTime;
    private Long addUser;
    private String addIp;
}
