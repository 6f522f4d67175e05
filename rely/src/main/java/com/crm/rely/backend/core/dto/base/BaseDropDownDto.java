package com.crm.rely.backend.core.dto.base;

public class BaseDropDownDto {
}
