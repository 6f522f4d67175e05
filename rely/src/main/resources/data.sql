-- Mail templates that the code names (EmailSendEnum values, *_SEND_CN/_EN and SUBS_APPLY_CN/_EN); V_..._V are filled by the code.
-- This runs right after schema.sql, before Hibernate creates the tables, so the table is created here as SysEmailTemplateTable maps it.
CREATE TABLE IF NOT EXISTS sys_email_template (
  id bigint NOT NULL AUTO_INCREMENT,
  code varchar(255),
  content text,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT INTO sys_email_template (code, content) SELECT 'AGENT_REGISTER', '<p>Dear V_NAME_V,</p><p>Your agent account has been opened. IB number: V_IB_NO_V, agent ID: V_AGENT_ID_V.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'AGENT_REGISTER');
INSERT INTO sys_email_template (code, content) SELECT 'AGENT_REGISTER_COMPLETE_SEND_EN', '<p>Dear V_NAME_V,</p><p>Your agent account has been opened. IB number: V_IB_NO_V, agent ID: V_AGENT_ID_V.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'AGENT_REGISTER_COMPLETE_SEND_EN');
INSERT INTO sys_email_template (code, content) SELECT 'AGENT_REGISTER_COMPLETE_SEND_CN', '<p>尊敬的 V_NAME_V:</p><p>您的代理账户已开通, IB 编号: V_IB_NO_V, 代理 ID: V_AGENT_ID_V.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'AGENT_REGISTER_COMPLETE_SEND_CN');
INSERT INTO sys_email_template (code, content) SELECT 'PAMM_INVESTOR_CREATE_COMPLETE', '<p>Dear V_NAME_V,</p><p>Your account V_LOGIN_V has been linked to PAMM V_MAM_V as an investor account.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'PAMM_INVESTOR_CREATE_COMPLETE');
INSERT INTO sys_email_template (code, content) SELECT 'PAMM_INVESTOR_CREATE_SEND_EN', '<p>Dear V_NAME_V,</p><p>Your account V_LOGIN_V has been linked to PAMM V_MAM_V as an investor account.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'PAMM_INVESTOR_CREATE_SEND_EN');
INSERT INTO sys_email_template (code, content) SELECT 'PAMM_INVESTOR_CREATE_SEND_CN', '<p>尊敬的 V_NAME_V:</p><p>您的账户 V_LOGIN_V 已作为投资账户挂入 PAMM V_MAM_V.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'PAMM_INVESTOR_CREATE_SEND_CN');
INSERT INTO sys_email_template (code, content) SELECT 'PAMM_MANAGER_CREATE_COMPLETE', '<p>Dear V_NAME_V,</p><p>Your PAMM manager account V_OWNER_ID_V has been created.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'PAMM_MANAGER_CREATE_COMPLETE');
INSERT INTO sys_email_template (code, content) SELECT 'PAMM_MANAGER_CREATE_SEND_EN', '<p>Dear V_NAME_V,</p><p>Your PAMM manager account V_OWNER_ID_V has been created.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'PAMM_MANAGER_CREATE_SEND_EN');
INSERT INTO sys_email_template (code, content) SELECT 'PAMM_MANAGER_CREATE_SEND_CN', '<p>尊敬的 V_NAME_V:</p><p>您的 PAMM 管理账户 V_OWNER_ID_V 已创建.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'PAMM_MANAGER_CREATE_SEND_CN');
INSERT INTO sys_email_template (code, content) SELECT 'SUBS_APPLY', '<p>Dear V_NAME_V,</p><p>Your application has been approved: account V_LOGIN_V V_SUBS_APPLY_TYPE_V V_MAM_TYPE_V account V_MAM_V.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'SUBS_APPLY');
INSERT INTO sys_email_template (code, content) SELECT 'SUBS_APPLY_EN', '<p>Dear V_NAME_V,</p><p>Your application has been approved: account V_LOGIN_V V_SUBS_APPLY_TYPE_V V_MAM_TYPE_V account V_MAM_V.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'SUBS_APPLY_EN');
INSERT INTO sys_email_template (code, content) SELECT 'SUBS_APPLY_CN', '<p>尊敬的 V_NAME_V:</p><p>您的申请已通过: 账户 V_LOGIN_V 已V_SUBS_APPLY_TYPE_V V_MAM_TYPE_V 账户 V_MAM_V.</p><p>V_DATE_TIME_V</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sys_email_template WHERE code = 'SUBS_APPLY_CN');
