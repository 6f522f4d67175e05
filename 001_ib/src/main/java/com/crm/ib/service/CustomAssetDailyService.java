/*
 * Declares the daily asset comparison lookup for a customer, either by id alone or by id and
 * summary date.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.ib.daily.CustomAssetDailyCompareDto;
import java.util.Date;

public interface CustomAssetDailyService {

    CustomAssetDailyCompareDto getCompareDataByCId(Long cId) throws Exception;

    CustomAssetDailyCompareDto getCompareDataByCIdAndSummaryDate(Long cId, Date summaryDate) throws Exception;
}
