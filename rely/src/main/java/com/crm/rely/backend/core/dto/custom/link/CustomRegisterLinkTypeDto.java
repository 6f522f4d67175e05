package com.crm.rely.backend.core.dto.custom.link;

public class CustomRegisterLinkTypeDto {
}
