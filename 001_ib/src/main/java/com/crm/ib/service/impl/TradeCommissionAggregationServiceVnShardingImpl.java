/*
 * Reports aggregated trade commission data stored in monthly shards, using IB-specific queries
 * when entity.isFromIb() is true. getList first derives the list of shard months from the date
 * range and counts each shard. It then sums volume, rebate and commission across shards, and
 * passes the per-shard counts to FormatPage.getShardingEntities to pick which shard queries make
 * up the requested page. getExportList walks every shard without paging and zeroes volumes that
 * should not count. The request entity is mutated along the way: its ym is overwritten for each
 * shard and is left at the last shard visited.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentCommissionVnDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeCommissionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeCommissionSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeShardingCountEntity;
import com.crm.rely.backend.core.pojo.view.DailyVolumeView;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeCommissionAggregationVnShardingService")
public class TradeCommissionAggregationServiceVnShardingImpl implements TradeService {

	@Autowired
	private AgentCommissionVnDao agentCommissionVnDao;

	@Autowired
	private LocaleMessage localeMessage;

	public BaseReportResultDto<List<TradeCommissionDto>, TradeCommissionSumDto> getList(BaseIbReportListEntity entity) throws Exception {

		// Every later loop iterates this list; an empty list gives a zero count and the empty
		// result below.
		entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));

		int count = 0;
		List<TradeShardingCountEntity> counts = Lists.newArrayList();

		for (String ym : entity.getShardingYm()) {
			// The DAO reads the shard month from the entity, so ym must be set before each query;
			// the same shared entity is reused for every shard.
			entity.setYm(ym);
			int sCount;
			if (entity.isFromIb()) {
				sCount = agentCommissionVnDao.getIbTradeCommissionAggregationShardingCount(entity);
			} else {
				sCount = agentCommissionVnDao.getTradeCommissionAggregationShardingCount(entity);
			}
			count += sCount;
			TradeShardingCountEntity tradeShardingCountEntity = new TradeShardingCountEntity();
			tradeShardingCountEntity.setCount(sCount);
			tradeShardingCountEntity.setYm(ym);

			// Each shard's count is kept with its month so the page can later be split across
			// shards.
			counts.add(tradeShardingCountEntity);
		}

		// A zero total across all shards returns a bare 200 result and skips the sum and list
		// queries.
		if (count == 0) {
			return new BaseReportResultDto<>(200, "");
		}

		PageDto pageDto = FormatPage.format(entity.getPage(), count);

		TradeCommissionSumDto sumDto = TradeCommissionSumDto.getInstance();
		for (String ym : entity.getShardingYm()) {
			entity.setYm(ym);
			DailyVolumeView sumView;
			if (entity.isFromIb()) {
				sumView = agentCommissionVnDao.getIbTradeCommissionAggregationShardingSum(entity);
			} else {
				sumView = agentCommissionVnDao.getTradeCommissionAggregationShardingSum(entity);
			}
			// A shard with no totals row is skipped, and null fields inside a row add 0; for
			// example, shard volumes of 1.5 and null sum to 1.5.
			if (sumView == null) {
				continue;
			}
			sumDto.setVolume(sumDto.getVolume() + (sumView.getVolume() == null ? 0.0F : sumView.getVolume().floatValue()));
			sumDto.setRebateAmount(sumDto.getRebateAmount() + (sumView.getRebateAmount() == null ? 0.0F : sumView.getRebateAmount().floatValue()));
			sumDto.setCommissionAmount(sumDto.getCommissionAmount() + (sumView.getCommissionAmount() == null ? 0.0F : sumView.getCommissionAmount().floatValue()));
		}
		// FloatFormat.formatFloat with 3 is applied only after every shard has been added, so the
		// per-shard values are summed unformatted.
		sumDto.setVolume(FloatFormat.formatFloat(sumDto.getVolume(), 3));
		sumDto.setRebateAmount(FloatFormat.formatFloat(sumDto.getRebateAmount(), 3));
		sumDto.setCommissionAmount(FloatFormat.formatFloat(sumDto.getCommissionAmount(), 3));

		// Each returned entity is queried in turn and its rows are appended, so the row order
		// follows the order of this list.
		List<BaseIbReportListEntity> entities = FormatPage.getShardingEntities(entity, counts);

		List<DailyVolumeView> views = Lists.newArrayList();
		for (BaseIbReportListEntity e : entities) {
			// The choice between IB and non-IB queries comes from the original request entity, not
			// from e.
			if (entity.isFromIb()) {
				views.addAll(agentCommissionVnDao.getIbTradeCommissionAggregationShardingList(e));
			} else {
				views.addAll(agentCommissionVnDao.getTradeCommissionAggregationShardingList(e));
			}
		}

		List<TradeCommissionDto> dtos = Lists.newArrayList();
		for (DailyVolumeView view : views) {
			dtos.add(transferFromView(view));
		}
		return new BaseReportResultDto<>(dtos, sumDto, pageDto);
	}

	private TradeCommissionDto transferFromView(DailyVolumeView view) {
		TradeCommissionDto dto = new TradeCommissionDto();
		BeanUtils.copyProperties(view, dto);

		// The group type is turned into a message key through TranslateUtil and then resolved by
		// LocaleMessage.
		dto.setGroupTypeName(localeMessage.getMessage(TranslateUtil.groupTypeToName(view.getGroupType())));

		// A missing symbol type gives an empty name instead of a lookup.
		if (view.getSymbolType() != null) {
			dto.setSymbolTypeName(
					localeMessage.getMessage(TranslateUtil.symbolTypeToName(view.getSymbolType())));
		} else {
			dto.setSymbolTypeName("");
		}
		return dto;
	}

	/**
	 * Unlike getList, this path runs no count, builds no page and adds no totals row.
	 */
	public BaseResultDto<List<TradeCommissionDto>> getExportList(BaseIbReportListEntity entity) throws Exception {

		entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
		List<DailyVolumeView> views = Lists.newArrayList();

		// shardingPage is cleared before the shard loop, so the export queries see no shard page
		// value.
		entity.setShardingPage(null);
		for (String ym : entity.getShardingYm()) {
			entity.setYm(ym);
			List<DailyVolumeView> volumeView;
			if (entity.isFromIb()) {
				volumeView = agentCommissionVnDao.getIbTradeCommissionAggregationShardingList(entity);
			} else {
				volumeView = agentCommissionVnDao.getTradeCommissionAggregationShardingList(entity);
			}
			// A null list from a shard is skipped rather than added.
			if (volumeView != null) {
				views.addAll(volumeView);
			}
		}
		List<TradeCommissionDto> dtos = Lists.newArrayList();
		for (DailyVolumeView view : views) {
			// For example, a volume of 2.5 with isTrade 0 exports as 0, while with isTrade null or
			// 1 it stays 2.5; a null volume always becomes 0.
			if (view.getVolume() == null) {
				view.setVolume(0f);
			}
			// volume only counts for trades flagged as trading
			if (view.getIsTrade() != null && view.getIsTrade().intValue() != 1) {
				view.setVolume(0f);
			}
			dtos.add(transferFromView(view));
		}
		return BaseResultDto.success(dtos);
	}
}
