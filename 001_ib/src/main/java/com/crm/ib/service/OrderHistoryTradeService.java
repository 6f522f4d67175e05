/*
 * Adds no methods of its own and exposes exactly TradeService's generic getList and getExportList.
 */
package com.crm.ib.service;

public interface OrderHistoryTradeService extends TradeService {
}
