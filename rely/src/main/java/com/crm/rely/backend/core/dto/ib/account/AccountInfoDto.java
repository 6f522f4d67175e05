package com.crm.rely.backend.core.dto.ib.account;

public class AccountInfoDto {
}
