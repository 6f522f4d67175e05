package com.crm.rely.backend.core.dto.user.info;

public class UserInfoIbNoDto {
}
