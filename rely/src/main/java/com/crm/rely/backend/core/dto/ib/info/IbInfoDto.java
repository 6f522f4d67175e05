package com.crm.rely.backend.core.dto.ib.info;

public class IbInfoDto {
}
