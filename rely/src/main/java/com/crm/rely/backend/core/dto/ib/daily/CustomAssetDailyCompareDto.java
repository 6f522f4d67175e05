package com.crm.rely.backend.core.dto.ib.daily;

public class CustomAssetDailyCompareDto {
}
