package com.crm.rely.backend.core.entity.custom.activity;

public class CustomActivityValidatedCloseFunctionEntity {
}
