/*
 * Sends one HTML mail per call. When a template name is set, the entity's content is replaced by
 * the stored template text with placeholders filled, and the subject can fall back to the enum's
 * subject; otherwise subject and content come straight from the entity. Errors while building or
 * sending are rethrown as ServiceException.
 */
package com.crm.rely.backend.service;

import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 邮件发送 (spring.mail.*): 给出 templateName 时正文取 sys_email_template 中该 code 的内容,
 * 并把 map 的键 (如 V_NAME_V) 换成值; 收件人 users 以逗号或分号分隔; 正文按 HTML 发送
 */
@Service
public class EmailService {

    @Autowired
    private JavaMailSender mailSender;

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * The empty default means a missing property gives an empty from, and setFrom is then skipped.
     */
    @Value("${spring.mail.username:}")
    private String from;

    public void sendEmail(SysEmailSendEntity entity) throws ServiceException {
        String subject = entity.getSubject();
        String content = entity.getContent();
        if (StringUtils.hasText(entity.getTemplateName())) {
            // At most one row is read and no ordering is set, so if a code is duplicated, which
            // template is used is not fixed.
            List<String> contents = entityManager
                    .createQuery("select t.content from SysEmailTemplateTable t where t.code = :code", String.class)
                    .setParameter("code", entity.getTemplateName())
                    .setMaxResults(1)
                    .getResultList();
            // Thrown outside the try below, so this exception carries no cause.
            if (contents.isEmpty()) {
                throw new ServiceException("system_error");
            }
            content = contents.get(0);
            if (entity.getMap() != null) {
                for (Map.Entry<String, String> item : entity.getMap().entrySet()) {
                    // String.replace swaps every literal occurrence, in map iteration order; for
                    // example, Dear V_NAME_V with V_NAME_V mapped to demo becomes Dear demo, and a
                    // null value erases the key.
                    content = content.replace(item.getKey(), item.getValue() == null ? "" : item.getValue());
                }
            }
            // Only an empty entity subject is replaced; a subject with text wins over the enum's.
            if (!StringUtils.hasText(subject) && entity.getEmailSendEnum() != null) {
                subject = entity.getEmailSendEnum().getSubject();
            }
        }
        try {
            MimeMessage message = mailSender.createMimeMessage();
            MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
            if (StringUtils.hasText(from)) {
                helper.setFrom(from);
            }
            // Splits on either separator, trims tokens and drops empty ones, so a;b, c gives three
            // addresses.
            helper.setTo(StringUtils.tokenizeToStringArray(entity.getUsers(), ",;"));
            helper.setSubject(subject == null ? "" : subject);
            helper.setText(content == null ? "" : content, true);
            mailSender.send(message);
        } catch (Exception e) {
            throw new ServiceException("system_error", e);
        }
    }
}
