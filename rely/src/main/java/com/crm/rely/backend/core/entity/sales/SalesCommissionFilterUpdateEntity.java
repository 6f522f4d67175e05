package com.crm.rely.backend.core.entity.sales;

public class SalesCommissionFilterUpdateEntity {
}
