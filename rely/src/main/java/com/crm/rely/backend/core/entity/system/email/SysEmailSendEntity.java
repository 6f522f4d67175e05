package com.crm.rely.backend.core.entity.system.email;

public class SysEmailSendEntity {
}
