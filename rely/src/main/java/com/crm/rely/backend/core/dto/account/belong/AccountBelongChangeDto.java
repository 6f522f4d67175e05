package com.crm.rely.backend.core.dto.account.belong;

public class AccountBelongChangeDto {
}
