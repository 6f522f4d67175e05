package com.crm.rely.backend.core.entity.custom.info;

public class CustomLinkLoginConfigEntity {
}
