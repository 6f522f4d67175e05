package com.crm.rely.backend.core.entity.custom.login.special;

public class CustomLoginSpecialCalcMapEntity {
}
