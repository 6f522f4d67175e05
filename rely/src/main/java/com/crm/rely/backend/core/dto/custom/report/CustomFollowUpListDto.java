package com.crm.rely.backend.core.dto.custom.report;

public class CustomFollowUpListDto {
}
