package com.crm.rely.backend.core.dto.sales;

public class SalesCommissionFilterDto {
}
