package com.crm.ib.task.service.impl;

public class SysEmailTemplateServiceImpl {
}
