/*
 * Builds the dollar trade activity report from TradeActivityDao, both as a paged list with
 * separate totals and as a flat export. getList counts matching rows, derives paging from that
 * count, then loads the rows and the totals row. getExportList loads the rows without a count and
 * tacks the totals onto the end of the same list. Rows and totals alike become DTOs by copying
 * same-named properties from TradeActivityView.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeActivityDao;
import com.crm.ib.service.TradeActivityService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDollarDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDollarSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeActivityView;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The bean name is what tells this TradeActivityService apart from the other implementations of
 * the same interface.
 */
@Service("tradeActivityDollarService")
public class TradeActivityDollarServiceImpl implements TradeActivityService {

	@Autowired
	private TradeActivityDao tradeActivityDao;

	public BaseReportResultDto<List<TradeActivityDollarDto>, TradeActivityDollarSumDto> getList(BaseIbReportListEntity entity) throws Exception {
		Integer count = tradeActivityDao.getTradeActivityDollarCount(entity);
		if (count == null || count == 0) {
			return new BaseReportResultDto<>(200, "");
		}
		PageDto pageDto = FormatPage.format(entity.getPage(), count);
		List<TradeActivityView> views = tradeActivityDao.getTradeActivityDollarList(entity);
		List<TradeActivityDollarDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}
		TradeActivityView sumView = tradeActivityDao.getTradeActivityDollarSum(entity);

		TradeActivityDollarSumDto sumDto = new TradeActivityDollarSumDto();
		// The totals are copied straight into the sum DTO, so they skip the "-" default for ibNo
		// that rows receive.
		BeanUtils.copyProperties(sumView, sumDto);

		return new BaseReportResultDto<>(dtos, sumDto, pageDto);
	}

	public BaseResultDto<List<TradeActivityDollarDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
		List<TradeActivityView> views = tradeActivityDao.getTradeActivityDollarList(entity);
		List<TradeActivityDollarDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}
		TradeActivityView sumView = tradeActivityDao.getTradeActivityDollarSum(entity);
		// Appending the totals here means consumers of the export must treat the final element as
		// a summary, not as a data row.
		dtos.add(transferFromView(sumView));

		return BaseResultDto.success(dtos);
	}

	private TradeActivityDollarDto transferFromView(TradeActivityView view) {
		TradeActivityDollarDto dto = new TradeActivityDollarDto();
		BeanUtils.copyProperties(view, dto);

		dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());

		return dto;
	}

}
