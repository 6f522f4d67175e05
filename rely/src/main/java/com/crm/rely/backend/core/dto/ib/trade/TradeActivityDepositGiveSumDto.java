package com.crm.rely.backend.core.dto.ib.trade;

public class TradeActivityDepositGiveSumDto {
}
