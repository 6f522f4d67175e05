package com.crm.rely.backend.core.dto.ib.index;

public class IndexAmountDto {
}
