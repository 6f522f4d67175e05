package com.crm.ib.service;

public interface PubTradeService {
}
