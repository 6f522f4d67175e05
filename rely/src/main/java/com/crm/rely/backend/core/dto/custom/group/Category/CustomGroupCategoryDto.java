package com.crm.rely.backend.core.dto.custom.group.Category;

public class CustomGroupCategoryDto {
}
