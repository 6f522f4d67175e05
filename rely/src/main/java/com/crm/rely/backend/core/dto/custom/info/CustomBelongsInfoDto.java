package com.crm.rely.backend.core.dto.custom.info;

public class CustomBelongsInfoDto {
}
