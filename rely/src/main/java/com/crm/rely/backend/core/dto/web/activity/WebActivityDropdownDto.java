package com.crm.rely.backend.core.dto.web.activity;

public class WebActivityDropdownDto {
}
