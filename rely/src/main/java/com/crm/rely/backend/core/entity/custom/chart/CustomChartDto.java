package com.crm.rely.backend.core.entity.custom.chart;

public class CustomChartDto {
}
