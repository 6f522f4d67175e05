package com.crm.rely.backend.core.entity.custom.group.category;

public class CustomGroupCategoryAddEntity {
}
