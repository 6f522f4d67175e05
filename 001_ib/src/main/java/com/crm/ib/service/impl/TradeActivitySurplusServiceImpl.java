/*
 * Returns the surplus trade activity report from TradeActivityDao, paged for display or whole for
 * export. getList fetches a count, returns early on none, and otherwise builds the page from the
 * count before loading the rows and a totals view. getExportList loads the rows and totals with no
 * count and combines them into one list, with the totals last. transferFromView copies same-named
 * properties into the row DTO and sets a null ibNo to "-".
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeActivityDao;
import com.crm.ib.service.TradeActivityService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivitySurplusDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivitySurplusSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeActivityView;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeActivitySurplusService")
public class TradeActivitySurplusServiceImpl implements TradeActivityService {

	@Autowired
	private TradeActivityDao tradeActivityDao;

	public BaseReportResultDto<List<TradeActivitySurplusDto>, TradeActivitySurplusSumDto> getList(BaseIbReportListEntity entity) throws Exception {
		Integer count = tradeActivityDao.getTradeActivitySurplusCount(entity);

		// A null count is handled the same as zero: a 200 result with an empty message and no
		// data.
		if (count == null || count == 0) {
			return new BaseReportResultDto<>(200, "");
		}
		// The page comes from the count query, so it holds even if the list query returns fewer
		// rows.
		PageDto pageDto = FormatPage.format(entity.getPage(), count);
		List<TradeActivityView> views = tradeActivityDao.getTradeActivitySurplusList(entity);

		List<TradeActivitySurplusDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}
		TradeActivityView sumView = tradeActivityDao.getTradeActivitySurplusSum(entity);

		TradeActivitySurplusSumDto sumDto = new TradeActivitySurplusSumDto();
		// The totals are copied into a separate sum DTO rather than mapped as a row, so ibNo is
		// left as the totals view has it.
		BeanUtils.copyProperties(sumView, sumDto);

		return new BaseReportResultDto<>(dtos, sumDto, pageDto);
	}

	public BaseResultDto<List<TradeActivitySurplusDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
		List<TradeActivityView> views = tradeActivityDao.getTradeActivitySurplusList(entity);

		List<TradeActivitySurplusDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}
		TradeActivityView sumView = tradeActivityDao.getTradeActivitySurplusSum(entity);
		// Placing the totals after the rows makes the last exported entry a summary; with 5 rows
		// the list has 6 entries.
		dtos.add(transferFromView(sumView));

		return BaseResultDto.success(dtos);
	}

	private TradeActivitySurplusDto transferFromView(TradeActivityView view) {
		TradeActivitySurplusDto dto = new TradeActivitySurplusDto();
		BeanUtils.copyProperties(view, dto);

		// Only a null ibNo is replaced with "-".
		dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());

		return dto;
	}

}
