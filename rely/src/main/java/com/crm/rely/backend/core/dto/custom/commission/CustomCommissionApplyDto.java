package com.crm.rely.backend.core.dto.custom.commission;

public class CustomCommissionApplyDto {
}
