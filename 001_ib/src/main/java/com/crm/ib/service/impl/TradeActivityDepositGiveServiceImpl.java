/*
 * Serves the deposit-give trade activity report in two shapes, a paged view and an export. getList
 * asks TradeActivityDao for a row count first and only then for the page, the rows and a totals
 * row, and returns rows and totals side by side. getExportList skips counting and paging and
 * appends the totals as the last row. Both turn each view into a DTO through transferFromView,
 * which copies same-named properties and fills a missing ibNo with "-".
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeActivityDao;
import com.crm.ib.service.TradeActivityService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDepositGiveDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDepositGiveSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeActivityView;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeActivityDepositGiveService")
public class TradeActivityDepositGiveServiceImpl implements TradeActivityService {

	@Autowired
	private TradeActivityDao tradeActivityDao;

	public BaseReportResultDto<List<TradeActivityDepositGiveDto>, TradeActivityDepositGiveSumDto> getList(BaseIbReportListEntity entity) throws Exception {
		Integer count = tradeActivityDao.getTradeActivityDepositGiveCount(entity);
		// A null or zero count returns a bare 200 result with no rows, totals or page, and the
		// list and sum queries are never run.
		if (count == null || count == 0) {
			return new BaseReportResultDto<>(200, "");
		}
		// The page is built from the full count, not from the number of rows the list query
		// returns.
		PageDto pageDto = FormatPage.format(entity.getPage(), count);
		List<TradeActivityView> views = tradeActivityDao.getTradeActivityDepositGiveList(entity);
		List<TradeActivityDepositGiveDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}

		TradeActivityView sumView = tradeActivityDao.getTradeActivityDepositGiveSum(entity);

		TradeActivityDepositGiveSumDto sumDto = new TradeActivityDepositGiveSumDto();
		BeanUtils.copyProperties(sumView, sumDto);

		return new BaseReportResultDto<>(dtos, sumDto, pageDto);
	}

	public BaseResultDto<List<TradeActivityDepositGiveDto>> getExportList(BaseIbReportListEntity entity) throws Exception {

		List<TradeActivityView> views = tradeActivityDao.getTradeActivityDepositGiveList(entity);
		List<TradeActivityDepositGiveDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}
		TradeActivityView sumView = tradeActivityDao.getTradeActivityDepositGiveSum(entity);
		// The totals row goes through the same conversion as data rows, so with 3 data rows the
		// export holds 4 entries, and the last one reads "-" for ibNo when the totals view carries
		// none.
		dtos.add(transferFromView(sumView));

		return BaseResultDto.success(dtos);
	}

	private TradeActivityDepositGiveDto transferFromView(TradeActivityView view) {
		TradeActivityDepositGiveDto dto = new TradeActivityDepositGiveDto();
		BeanUtils.copyProperties(view, dto);

		dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());

		return dto;
	}

}
