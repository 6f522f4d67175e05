package com.crm.rely.backend.core.entity.custom.commission;

public class CustomCommissionApplyAddEntity {
}
