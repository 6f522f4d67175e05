package com.crm.rely.backend.core.entity.user.info;

public class UserInfoUpdateExcludeShowLoginTypeEntity {
}
