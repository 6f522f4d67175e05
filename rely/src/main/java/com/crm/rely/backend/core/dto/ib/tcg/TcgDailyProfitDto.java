package com.crm.rely.backend.core.dto.ib.tcg;

public class TcgDailyProfitDto {
}
