/*
 * Produces the give trade activity report through TradeActivityDao in paged and export forms. The
 * paged path runs a count query and stops early when it finds nothing. Otherwise it fetches the
 * rows and one totals view, and returns them together with paging computed from the count. The
 * export path fetches the same rows and totals without counting and converts everything with
 * transferFromView into one list.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeActivityDao;
import com.crm.ib.service.TradeActivityService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityGiveDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityGiveSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeActivityView;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeActivityGiveService")
public class TradeActivityGiveServiceImpl implements TradeActivityService {

	@Autowired
	private TradeActivityDao tradeActivityDao;

	public BaseReportResultDto<List<TradeActivityGiveDto>, TradeActivityGiveSumDto> getList(BaseIbReportListEntity entity) throws Exception {
		Integer count = tradeActivityDao.getTradeActivityGiveCount(entity);

		// An empty report is a 200 result with an empty message rather than an error, and nothing
		// after this point runs.
		if (count == null || count == 0) {
			return new BaseReportResultDto<>(200, "");
		}
		PageDto pageDto = FormatPage.format(entity.getPage(), count);
		List<TradeActivityView> views = tradeActivityDao.getTradeActivityGiveList(entity);
		List<TradeActivityGiveDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}
		TradeActivityView sumView = tradeActivityDao.getTradeActivityGiveSum(entity);

		TradeActivityGiveSumDto sumDto = new TradeActivityGiveSumDto();
		BeanUtils.copyProperties(sumView, sumDto);

		return new BaseReportResultDto<>(dtos, sumDto, pageDto);
	}

	public BaseResultDto<List<TradeActivityGiveDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
		List<TradeActivityView> views = tradeActivityDao.getTradeActivityGiveList(entity);
		List<TradeActivityGiveDto> dtos = Lists.newArrayList();
		for (TradeActivityView view : views) {
			dtos.add(transferFromView(view));
		}
		TradeActivityView sumView = tradeActivityDao.getTradeActivityGiveSum(entity);
		// The totals view is converted as if it were a row, so it ends up as the last element of
		// the exported list.
		dtos.add(transferFromView(sumView));

		return BaseResultDto.success(dtos);
	}

	private TradeActivityGiveDto transferFromView(TradeActivityView view) {
		TradeActivityGiveDto dto = new TradeActivityGiveDto();
		BeanUtils.copyProperties(view, dto);

		// A null ibNo becomes "-"; any other value, including an empty string, is kept as it is.
		dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());

		return dto;
	}

}
