package com.crm.rely.backend.core.dto.pamm;

public class PammInfoDto {
}
