/*
 * Computes tiered per-lot rebates on closed trades and credits them to customer balances. calc
 * filters the trades and groups them by year-month. For each month it loads every login's running
 * volume from Redis, splits each ticket across the volume tiers through getRebateRange, builds one
 * rebate row per non-empty tier, then inserts the rows and sends the summed amounts to the
 * customer-info service inside a transaction. The shared login map is changed ticket by ticket, so
 * tickets count in list order, and the map is written back to Redis only after the commit.
 */
package com.crm.ib.task.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.ib.task.dao.mapper.TradeStandardRebateDao;
import com.crm.ib.task.service.CustomGroupService;
import com.crm.ib.task.service.CustomInfoFeignService;
import com.crm.ib.task.service.TradeStandardRebateService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.constant.CustomWalletSourceEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.info.CustomInfoUpdateBalanceEntity;
import com.crm.rely.backend.core.entity.trade.TradeStandardRebateVolumeEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.enums.SymbolType;
import com.crm.rely.backend.core.pojo.table.CustomGroupTable;
import com.crm.rely.backend.core.pojo.table.TradeStandardRebateTable;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.FloatFormat;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.util.CollectionUtils;

@Service
public class TradeStandardRebateServiceImpl implements TradeStandardRebateService {

	private final Logger logger = LoggerFactory.getLogger(TradeStandardRebateServiceImpl.class);
	
	/**
	 * Prefix of the Redis key built by getYmHeader, so each platform and month keeps its own
	 * running volumes and the tiers start again from zero every month.
	 */
	private final String YM_HEADER = "TRADE_STANDARD_REBATE_YM_HEADER";
	
	/**
	 * Thresholds on a login's cumulative monthly volume that split it into the tiers below 5, 5 to
	 * 25, and 25 and above; getRebateRange needs them in ascending order.
	 */
	private final static Float[] REBATE_VOLUMES = {5F, 25F};
	
	/**
	 * Per-lot rebate for each tier, indexed like the list from getRebateRange, so it must hold
	 * exactly one more entry than REBATE_VOLUMES; the first tier pays nothing.
	 */
	private final Float[] REBATE_POINTS = {0F, 1F, 2F};
	
	@Autowired
	private RedisService redisService;
	
	@Autowired
	private TradeStandardRebateDao tradeStandardRebateDao;
	
	@Autowired
	private CustomInfoFeignService customInfoFeignService;
	
	@Autowired
	private CustomGroupService customGroupService;
	
	@Autowired
	private PlatformTransactionManager transactionManager;
	
	@Override
	public void calc(List<DailyHistoryTradeView> dailyHistoryTradeViews, String platform) throws ServiceException {
		Map<String, CustomGroupTable> groupMap = Maps.newHashMap();
		try {
			groupMap = customGroupService.mapAllStandardRebateValid();
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
		List<DailyHistoryTradeView> views = filterViews(dailyHistoryTradeViews, groupMap);
		// Returns before touching Redis or the database when no trade passes the filter.
		if (CollectionUtils.isEmpty(views)) {
			return;
		}
		Map<String, List<DailyHistoryTradeView>> ymMap = ListSplitUtil.splitByDate(views);
		// Each month is handled on its own: an exception is logged by the outer catch and the loop
		// goes on with the next month.
		ymMap.forEach((ym, tradeViews) -> {
			try {
				List<TradeStandardRebateVolumeEntity> entities = redisService.getList(
						getYmHeader(ym, platform), TradeStandardRebateVolumeEntity.class);
				// A missing Redis key means no volume was counted yet this month.
				if (CollectionUtils.isEmpty(entities)) {
					entities = Lists.newArrayList();
				}
				Map<Long, TradeStandardRebateVolumeEntity> entityMap = formatVolumeEntitiesToLoginMap(entities);
				// On failure the transaction is rolled back and the exception rethrown, so
				// saveRedisYm is skipped and Redis keeps the volumes it held before this batch,
				// even though entityMap was already changed in memory.
				TransactionStatus status = transactionManager.getTransaction(new DefaultTransactionDefinition());
				try {
					calcForYm(tradeViews, entityMap, platform, ym);
				} catch (Exception e) {
					transactionManager.rollback(status);
					throw e;
				}
				transactionManager.commit(status);
				// Running volumes are stored only after the commit succeeds.
				saveRedisYm(entityMap, ym, platform);
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		});
	}
	
	@Transactional(rollbackFor = Exception.class)
	public void calcForYm(List<DailyHistoryTradeView> tradeViews, Map<Long, TradeStandardRebateVolumeEntity> entityMap, 
			String platform, String ym) throws ServiceException {
		try {
			List<TradeStandardRebateTable> tables = Lists.newArrayList();
			for (DailyHistoryTradeView view : tradeViews) {
				// Returns the same map entry for every ticket of a login, so several tickets of
				// one login in a month add up on it in order.
				TradeStandardRebateVolumeEntity volumeEntity = getVolumeEntity(entityMap, view);
				calcSingleTicket(view, volumeEntity, tables, platform);
			}
			// With no rows there is no insert and no balance call.
			if (!CollectionUtils.isEmpty(tables)) {
				batchSave(tables, ym);
				batchUpdateCustomBalance(tables);
			}
		} catch (ServiceException e) {
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
	
	/**
	 * Sums rebate amounts per customId and skips rows with no customId. Only customers whose total
	 * is above zero are sent, rounded HALF_UP to 2 decimals. For example, 1.005 + 2 is sent as
	 * 3.01. A non-200 reply is logged and thrown.
	 */
	private void batchUpdateCustomBalance(List<TradeStandardRebateTable> tables) throws ServiceException {
		try {
			Map<Long, CustomInfoUpdateBalanceEntity> map = Maps.newHashMap();
			for (TradeStandardRebateTable table : tables) {
				if (table.getCustomId() == null) {
					continue;
				}
				CustomInfoUpdateBalanceEntity entity = map.get(table.getCustomId());
				if (entity == null) {
					entity = new CustomInfoUpdateBalanceEntity();
					entity.setSource(CustomWalletSourceEnum.CASHBACK);
					entity.setId(table.getCustomId());
					entity.setNote("Standard trade rebate");
					entity.setBalance(new BigDecimal(0));
					map.put(table.getCustomId(), entity);
				}
				entity.setBalance(entity.getBalance().add(new BigDecimal(table.getRebateAmount())));
			}
			List<CustomInfoUpdateBalanceEntity> entities = Lists.newArrayList();
			map.forEach((customId, item) -> {
				if (item.getBalance().compareTo(new BigDecimal(0)) == 1) {
					item.setBalance(item.getBalance().setScale(2, RoundingMode.HALF_UP));
					entities.add(item);
				}
			});
			if (!CollectionUtils.isEmpty(entities)) {
				BaseResultDto dto = customInfoFeignService.managerBatchUpdateBalance(entities);
				if (dto.getCode() != 200) {
					logger.error("batchUpdateCustomBalance:" + JSON.toJSONString(entities));
					logger.error("batchUpdateCustomBalance:" + tables.toString());
					logger.error(dto.getMsg());
					throw ServiceException.exception(dto.getMsg());
				}
			}
		} catch (Exception e) {
			// Also catches the exception thrown for a non-200 reply, so its message is logged
			// again before being rethrown.
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
	
	/**
	 * Example: running volume 3 and ticket volume 30 give tiers [2, 20, 8], hence rows at points
	 * 0, 1 and 2 with amounts 0, 20 and 16, labelled "0-5", "5-25" and "25-"; the running volume
	 * becomes 33. A tier with zero volume gets no row, but a first-tier slice still gets a row
	 * with amount 0.
	 */
	private void calcSingleTicket(DailyHistoryTradeView view, TradeStandardRebateVolumeEntity volumeEntity, 
			List<TradeStandardRebateTable> tables, String platform) throws ServiceException {
		try {
			Float currentTotalVolume = volumeEntity.getVolume();
			Float ticketVolume = view.getVolume();
			List<Float> rebateRange = getRebateRange(currentTotalVolume, ticketVolume);
			for (int i = 0; i < rebateRange.size(); i++) {
				if (rebateRange.get(i) <= 0) {
					continue;
				}
				TradeStandardRebateTable table = convertTradeViewToTable(view, platform);
				table.setRebateVolume(rebateRange.get(i));
				table.setRebatePoint(REBATE_POINTS[i]);
				table.setRebateAmount(FloatFormat.formatFloat(table.getRebateVolume() * table.getRebatePoint()));
				table.setRebateRange(getFormatRange(i));
				tables.add(table);
			}
			// The total is advanced after slicing, so the slices are measured from the volume
			// before this ticket.
			volumeEntity.setVolume(FloatFormat.formatFloat(currentTotalVolume + ticketVolume));
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
	
	/**
	 * If two entries share a login, the later one wins.
	 */
	private Map<Long, TradeStandardRebateVolumeEntity> formatVolumeEntitiesToLoginMap(List<TradeStandardRebateVolumeEntity> entities) {
		Map<Long, TradeStandardRebateVolumeEntity> map = Maps.newHashMap();
		for (TradeStandardRebateVolumeEntity entity : entities) {
			map.put(entity.getLogin(), entity);
		}
		return map;
	}
	
	private List<DailyHistoryTradeView> filterViews(List<DailyHistoryTradeView> dailyHistoryTradeViews, Map<String, CustomGroupTable> groupMap) throws ServiceException {
		/**
		 * 1. standard custom
		 * 2. fx metal
		 * 3, closeTime - openTime > 3m
		 * 4, group is a valid standard rebate group
		 * 5, closed before the deadline
		 */
		try {
			// The cutoff is parsed on each call in the default time zone; trades closing at or
			// after it are dropped.
			Date deadLine = new SimpleDateFormat("yyyy-MM-dd").parse("2025-09-01");
			List<DailyHistoryTradeView> views = Lists.newArrayList();
			for (DailyHistoryTradeView dailyHistoryTradeView : dailyHistoryTradeViews) {
				if (CustomGroupType.STANDARD.getCode().equals(dailyHistoryTradeView.getGroupType())
						&& (SymbolType.FX.getCode().equals(dailyHistoryTradeView.getSymbolType()) 
								|| SymbolType.METAL.getCode().equals(dailyHistoryTradeView.getSymbolType()))
						&& (dailyHistoryTradeView.getCloseTime().getTime() - dailyHistoryTradeView.getOpenTime().getTime()) > 180000
						&& groupMap.get(dailyHistoryTradeView.getGroupCode()) != null
						&& dailyHistoryTradeView.getCloseTime().getTime() < deadLine.getTime())
				{
					views.add(dailyHistoryTradeView);
				}
			}
			return views;
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
	
	/**
	 * Joins prefix, platform and month with underscores; calc and saveRedisYm must build the same
	 * key.
	 */
	private String getYmHeader(String ym, String platform) {
		return String.format("%s_%s_%s", YM_HEADER, platform, ym);
	}
	
	private TradeStandardRebateVolumeEntity getVolumeEntity(Map<Long, TradeStandardRebateVolumeEntity> entityMap, DailyHistoryTradeView view) throws ServiceException {
		try {
			TradeStandardRebateVolumeEntity volumeEntity = entityMap.get(view.getLogin());
			// The first ticket of a login creates and registers its entry, so later tickets of
			// that login find it.
			if (volumeEntity == null) {
				volumeEntity = TradeStandardRebateVolumeEntity.getInstance();
				volumeEntity.setLogin(view.getLogin());
				entityMap.put(view.getLogin(), volumeEntity);
			}
			return volumeEntity;
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
	
	private TradeStandardRebateTable convertTradeViewToTable(DailyHistoryTradeView view, String platform) throws ServiceException {
		try {
			TradeStandardRebateTable table = TradeStandardRebateTable.getInstance();
			table.setTicket(view.getOrder());
			table.setLogin(view.getLogin());
			table.setSymbol(view.getSymbol());
			table.setCmd(view.getCmd());
			table.setOpenTime(view.getOpenTime());
			table.setOpenPrice(view.getOpenPrice());
			table.setCloseTime(view.getCloseTime());
			table.setClosePrice(view.getClosePrice());
			table.setPlatform(platform);
			table.setTicketVolume(view.getVolume());
			table.setCustomId(view.getCustomId());
			table.setAgentId(view.getAgentId());
			table.setSalesId(view.getSalesId());
			table.setAddTime(new Date());
			return table;
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
	
	/**
	 * Index 0 gives the label from zero to the first threshold, an index inside the thresholds
	 * gives the previous to the current threshold, and any larger index gives an open-ended label
	 * from the last threshold.
	 */
	private String getFormatRange(Integer pointIndex) throws ServiceException {
		// e.g. 0-5, 5-25, 25-
		try {
			if (pointIndex <= 0) {
				return String.format("%.0f-%.0f", 0F, REBATE_VOLUMES[pointIndex]);
			} else if (pointIndex > 0 && pointIndex < REBATE_VOLUMES.length) {
				return String.format("%.0f-%.0f", REBATE_VOLUMES[pointIndex-1], REBATE_VOLUMES[pointIndex]);
			} else {
				return String.format("%.0f-%s", REBATE_VOLUMES[REBATE_VOLUMES.length-1], "");
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
	
	/**
	 * Another example: running volume 10 and ticket 4 give rooms [-5, 15], so the result is [0, 4,
	 * 0].
	 */
	private List<Float> getRebateRange(Float currentVolume, Float ticketVolume) throws ServiceException {
		try {
			List<Float> volumes = Lists.newArrayList();
			for (Float rebate_volume : REBATE_VOLUMES) {
				volumes.add(rebate_volume);
			}
			List<Float> rebateRange = Lists.newArrayList();
			for (int i = 0; i < volumes.size(); i++) {
				// Each entry becomes the room left before that threshold is reached; a negative
				// value means it is already passed.
				volumes.set(i, FloatFormat.formatFloat(volumes.get(i) - currentVolume));
				rebateRange.add(0F);
			}
			
			for (int i = 0; i < volumes.size(); i++) {
				if (volumes.get(i) <= 0 || ticketVolume <= 0) {
					rebateRange.set(i, 0F);
					continue;
				}
				// The ticket fits in this tier; after the subtraction ticketVolume is zero or
				// less, so later tiers and the remainder get 0.
				if (ticketVolume <= volumes.get(i)) {
					rebateRange.set(i, ticketVolume);
					ticketVolume = FloatFormat.formatFloat(ticketVolume - volumes.get(i));
				} else {
					rebateRange.set(i, volumes.get(i));
					ticketVolume = FloatFormat.formatFloat(ticketVolume - volumes.get(i));
					// This tier is filled, so the consumed room is taken off this and every later
					// entry; the next tier's room then counts from this tier's threshold. For
					// running 3 and ticket 30, rooms [2, 22] become [0, 20] after tier 0.
					deduceRebateVolumes(volumes, i, volumes.get(i));
				}
			}
			
			// Volume beyond the last threshold forms the extra top tier, making the list one
			// longer than REBATE_VOLUMES.
			rebateRange.add(ticketVolume > 0 ? ticketVolume : 0F);
			
			return rebateRange;
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
	
	/**
	 * Unlike the other steps, no FloatFormat rounding is applied here.
	 */
	private static void deduceRebateVolumes(List<Float> volumes, int index, Float amount) {
        for (int i = index; i < volumes.size(); i++) {
        	volumes.set(i, volumes.get(i) - amount);
        }
    }
	
	/**
	 * Rewrites the whole month list with every login in the map, including logins that had no
	 * ticket in this batch.
	 */
	private void saveRedisYm(Map<Long, TradeStandardRebateVolumeEntity> entityMap, String ym, String platform) throws Exception {
		try {
			List<TradeStandardRebateVolumeEntity> entities = Lists.newArrayList();
			entityMap.forEach((login, item) -> {
				entities.add(item);
			});
			redisService.saveList(getYmHeader(ym, platform), entities);
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
	
	/**
	 * Inserts the rows in chunks from ListSplitUtil.split, passing ym with each chunk; a failure
	 * stops the remaining chunks and is rethrown as ServiceException.
	 */
	public void batchSave(List<TradeStandardRebateTable> tables, String ym) throws ServiceException {
		try {
			List<List<TradeStandardRebateTable>> lists = ListSplitUtil.split(tables);
			for (List<TradeStandardRebateTable> list : lists) {
				tradeStandardRebateDao.batchSave(list, ym);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw ServiceException.exception(e.getMessage());
		}
	}
}
