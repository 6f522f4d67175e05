package com.crm.rely.backend.core.dto.ib.point;

public class SysPointSelectDto {
}
