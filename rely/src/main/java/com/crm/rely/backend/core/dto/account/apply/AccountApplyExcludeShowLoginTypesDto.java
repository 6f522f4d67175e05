package com.crm.rely.backend.core.dto.account.apply;

public class AccountApplyExcludeShowLoginTypesDto {
}
