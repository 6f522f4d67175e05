/*
 * Supplies the monthly trade activity report from TradeActivityDao as either a paged result or an
 * export list. For paging, the monthly count decides both whether anything is loaded and how the
 * page is formed. The rows and a separate totals view are then fetched with the same filter
 * entity. The export reuses the row and totals queries without a count and puts the totals after
 * the rows. Each view is mapped to a DTO by property copying, with "-" standing in for a missing
 * ibNo.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeActivityDao;
import com.crm.ib.service.TradeActivityService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityMonthlyDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityMonthlySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeActivityView;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeActivityMonthlyService")
public class TradeActivityMonthlyServiceImpl implements TradeActivityService {

	@Autowired
	private TradeActivityDao tradeActivityDao;

	public BaseReportResultDto<List<TradeActivityMonthlyDto>, TradeActivityMonthlySumDto> getList(BaseIbReportListEntity entity) throws Exception {
		Integer count = tradeActivityDao.getTradeActivityMonthlyCount(entity);

		// When there are no monthly rows, the caller gets a 200 result with no list, totals or
		// page object.
		if (count == null || count == 0) {
			return new BaseReportResultDto<>(200, "");
		}
		// Paging is derived before any rows are loaded, using only the count query's result.
		PageDto pageDto = FormatPage.format(entity.getPage(), count);
		List<TradeActivityView> views = tradeActivityDao.getTradeActivityMonthlyList(entity);

		List<TradeActivityMonthlyDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}
		TradeActivityView sumView = tradeActivityDao.getTradeActivityMonthlySum(entity);

		TradeActivityMonthlySumDto sumDto = new TradeActivityMonthlySumDto();
		// Only properties whose names match in TradeActivityMonthlySumDto are copied from the
		// totals view; the ibNo default is not applied here.
		BeanUtils.copyProperties(sumView, sumDto);

		return new BaseReportResultDto<>(dtos, sumDto, pageDto);
	}

	public BaseResultDto<List<TradeActivityMonthlyDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
		List<TradeActivityView> views = tradeActivityDao.getTradeActivityMonthlyList(entity);

		List<TradeActivityMonthlyDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}
		TradeActivityView sumView = tradeActivityDao.getTradeActivityMonthlySum(entity);
		// The totals view passes through transferFromView like a data row, so an export of n rows
		// has n + 1 entries.
		dtos.add(transferFromView(sumView));

		return BaseResultDto.success(dtos);
	}

	private TradeActivityMonthlyDto transferFromView(TradeActivityView view) {
		TradeActivityMonthlyDto dto = new TradeActivityMonthlyDto();
		BeanUtils.copyProperties(view, dto);

		// A null ibNo becomes "-"; every other ibNo, empty or not, is kept unchanged.
		dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());

		return dto;
	}

}
