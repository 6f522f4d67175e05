package com.crm.rely.backend.core.dto.mam;

public class MamListDto {
}
