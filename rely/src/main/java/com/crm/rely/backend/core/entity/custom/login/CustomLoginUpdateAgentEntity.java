package com.crm.rely.backend.core.entity.custom.login;

public class CustomLoginUpdateAgentEntity {
}
