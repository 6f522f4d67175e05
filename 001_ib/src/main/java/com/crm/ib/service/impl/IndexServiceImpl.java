/*
 * Builds an agent's home-page figures: counts of sub-agents and approved customers, plus totals of
 * accounts, deposits, withdrawals, volume, transfers and profit. getDailyData and getCustomChart
 * set up one zero-filled bucket per day from the start date through the end date. They add each
 * query row into the bucket found by dividing its millisecond offset from the start by one day.
 * getIndexAmount sums the same sources into a single record. getDWDailyDataEntity gives several
 * queries a copy of the request with its end date one day later, and volume and profit are read
 * per month shard for MT4 and then MT5.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AccountInfoDao;
import com.crm.ib.dao.mapper.DailyDao;
import com.crm.ib.dao.mapper.IbInfoDao;
import com.crm.ib.dao.mapper.TradeShardingDao;
import com.crm.ib.dao.repository.CustomInfoRepository;
import com.crm.ib.dao.repository.IbInfoRepository;
import com.crm.ib.service.IndexService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.ib.daily.DailyDataDto;
import com.crm.rely.backend.core.dto.ib.index.IndexAmountDto;
import com.crm.rely.backend.core.entity.custom.chart.CustomChartDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.daily.DailyDataEntity;
import com.crm.rely.backend.core.pojo.view.DailyChartView;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 首页
 *
 */
@Service
public class IndexServiceImpl implements IndexService {

	@Autowired
	private DailyDao dailyDao ;

	@Autowired
	private IbInfoDao ibInfoDao;

	@Autowired
	private AccountInfoDao accountInfoDao ;
	
	@Autowired
	private CustomInfoRepository customInfoRepository;
	
	@Autowired
	private IbInfoRepository ibInfoRepository;

	/**
	 * Every call made here first sets ym to one month key and sets platform on the request object.
	 */
	@Autowired
	private TradeShardingDao tradeShardingDao ;

	@Override
	public IndexAmountDto getIndexAccount(InfoEntity entity) throws Exception {

		entity.getIbInfo().getStamp() ;
		// Both counts are keyed on the id of the agent's own record: sub-agents match by parent id
		// with role id -1, and customers match by the passed status constant.
		Long agentId = entity.getIbInfo().getId() ;
		Integer agentAmount = ibInfoRepository.countByPidAndRoleId(agentId, -1L) ;
		Integer customAmount =customInfoRepository.countByAgentIdAndStatus(agentId,  Constants.PASSED_STATUS) ;
		IndexAmountDto indexAmountDto = new IndexAmountDto() ;
		indexAmountDto.setAccountAmount(customAmount);
		indexAmountDto.setAgentAmount(agentAmount);
		return indexAmountDto ;
	}

	/***
	 * 统计曲线
	 */
	@Override
	public List<DailyDataDto> getDailyData(DailyDataEntity entity) throws Exception {
		// Milliseconds in one day, 86,400,000. This fits in int arithmetic before being widened to
		// long.
		long dayMini = 1000 * 60 * 60 * 24 ;
		long startTime = entity.getStartDate().getTime() ;
		List<DailyDataDto> dataDtos = Lists.newArrayList() ;
		// Whole days between start and end, truncated. With the end three days after the start,
		// days is 3 and the loop makes four buckets, indices 0 to 3, so both end dates get a
		// bucket.
		long days = ((entity.getEndDate().getTime() - startTime) / dayMini) ;
		for (long day = 0 ; day <= days ; day++) {
			DailyDataDto dailyDataDto = new DailyDataDto() ;
			dailyDataDto.setDate(new Date(startTime + (day * dayMini)));
			dailyDataDto.setAccountAmount(0f);
			dailyDataDto.setVolumeAmount(0f);
			dailyDataDto.setDepositAmount(0f);
			dailyDataDto.setWithdrawAmount(0f);
			dailyDataDto.setTransferAmount(0f);
			dailyDataDto.setProfitAmount(0f);
			dataDtos.add(dailyDataDto) ;
		}

		List<DailyChartView> views = Lists.newArrayList() ;
		// Account rows are queried with the caller's own dates, not the widened copy. A row
		// stamped 1.5 days after startTime gives interval 1 and lands in bucket 1. A row before
		// the start or past the last bucket makes get throw IndexOutOfBoundsException.
		if (entity.getTypes().contains(1)) {//账户
			views = dailyDao.findAllAccountByStampAndBtDate(entity);
			long interval ;
			DailyDataDto dailyDataDto ;
			for(DailyChartView view : views) {
				interval = (view.getDate().getTime() - startTime) / dayMini ;
				dailyDataDto = dataDtos.get((int) interval) ;
				// Account sums pass 0 as the second argument of formatFloat, while every other
				// series here uses the one-argument form.
				dailyDataDto.setAccountAmount(FloatFormat.formatFloat(dailyDataDto.getAccountAmount() + view.getAmount(), 0));
			}
		}

		if (entity.getTypes().contains(2)) {//入金
			// Works on a copy with the end date one day later, so setting platform below does not
			// touch the caller's entity.
			DailyDataEntity dailyDataEntity = getDWDailyDataEntity(entity);
			views = Lists.newArrayList() ;

			// The same copy is queried once per platform and both lists are merged. MT4 and MT5
			// rows for the same day add into one bucket.
			dailyDataEntity.setPlatform("MT4");
			views.addAll(dailyDao.findAllDepositByStampAndBtDate(dailyDataEntity));
			dailyDataEntity.setPlatform("MT5");
			views.addAll(dailyDao.findAllDepositByStampAndBtDate(dailyDataEntity));

			long interval ;
			DailyDataDto dailyDataDto ;
			for(DailyChartView view : views) {
				interval = (view.getDate().getTime() - startTime) / dayMini ;
				dailyDataDto = dataDtos.get((int) interval) ;
				dailyDataDto.setDepositAmount(FloatFormat.formatFloat(dailyDataDto.getDepositAmount() + view.getAmount()));
			}
		}

		if (entity.getTypes().contains(3)) {//出金
			DailyDataEntity dailyDataEntity = getDWDailyDataEntity(entity);
			views = Lists.newArrayList() ;

			dailyDataEntity.setPlatform("MT4");
			views.addAll(dailyDao.findAllWithdrawalByStampAndBtDate(dailyDataEntity));
			dailyDataEntity.setPlatform("MT5");
			views.addAll(dailyDao.findAllWithdrawalByStampAndBtDate(dailyDataEntity));

			long interval ;
			DailyDataDto dailyDataDto ;
			for(DailyChartView view : views) {
				interval = (view.getDate().getTime() - startTime) / dayMini ;
				dailyDataDto = dataDtos.get((int) interval) ;
				dailyDataDto.setWithdrawAmount(FloatFormat.formatFloat(dailyDataDto.getWithdrawAmount() + view.getAmount()));
			}
		}

		if (entity.getTypes().contains(4)) {//成交量
			views = Lists.newArrayList() ;
			DailyDataEntity dailyDataEntity = getDWDailyDataEntity(entity);

			// Month keys covering the widened range. Each key is queried for MT4 and then MT5, so
			// a range spanning two months makes four calls.
			dailyDataEntity.setYmList(DateUtil.shardingDate(dailyDataEntity.getStartDate(), dailyDataEntity.getEndDate()));
			for(String s : dailyDataEntity.getYmList()){

				dailyDataEntity.setYm(s);
				dailyDataEntity.setPlatform("MT4");
				views.addAll(tradeShardingDao.listDailyChartVolume(dailyDataEntity));
				dailyDataEntity.setPlatform("MT5");
				views.addAll(tradeShardingDao.listDailyChartVolume(dailyDataEntity));
			}

			long interval ;
			DailyDataDto dailyDataDto ;
			for(DailyChartView view : views) {
				interval = (view.getDate().getTime() - startTime) / dayMini ;
				dailyDataDto = dataDtos.get((int) interval) ;
				dailyDataDto.setVolumeAmount(FloatFormat.formatFloat(dailyDataDto.getVolumeAmount() + view.getAmount()));
			}

			// Clears platform, ym and ymList on the caller's entity before the later branches run.
			// The values above were set on the copy.
			entity.setPlatform(null);
			entity.setYm(null);
			entity.setYmList(Lists.newArrayList());
		}

		if (entity.getTypes().contains(5)) {//转账
			// Transfers build their own copy with the same one-day shift instead of calling
			// getDWDailyDataEntity.
			Calendar calendar = Calendar.getInstance() ;
			DailyDataEntity transferSearchEntity = new DailyDataEntity() ;
			BeanUtils.copyProperties(entity, transferSearchEntity);
			calendar.setTime(transferSearchEntity.getEndDate());
			calendar.add(Calendar.DATE, 1);
			transferSearchEntity.setEndDate(calendar.getTime());
			views = dailyDao.findAllTransferByStampAndBtDate(transferSearchEntity);
			if (!CollectionUtils.isEmpty(views)){
				for (DailyChartView view : views) {
					// Each transfer date is replaced by DateUtil.getPureDate's result before its
					// bucket offset is computed below.
					view.setDate(DateUtil.getPureDate(view.getDate()));
				}
			}
			long interval ;
			DailyDataDto dailyDataDto ;
			for(DailyChartView view : views) {
				interval = (view.getDate().getTime() - startTime) / dayMini ;
				dailyDataDto = dataDtos.get((int) interval) ;
				dailyDataDto.setTransferAmount(FloatFormat.formatFloat(dailyDataDto.getTransferAmount() + view.getAmount()));
			}
		}

		if (entity.getTypes().contains(6)) {//盈亏
			views = Lists.newArrayList() ;
			DailyDataEntity dailyDataEntity = getDWDailyDataEntity(entity);

			dailyDataEntity.setYmList(DateUtil.shardingDate(dailyDataEntity.getStartDate(), dailyDataEntity.getEndDate()));
			for(String s : dailyDataEntity.getYmList()){

				dailyDataEntity.setYm(s);
				dailyDataEntity.setPlatform("MT4");
				views.addAll(tradeShardingDao.listDailyChartProfit(dailyDataEntity));
				dailyDataEntity.setPlatform("MT5");
				views.addAll(tradeShardingDao.listDailyChartProfit(dailyDataEntity));
			}

			long interval ;
			DailyDataDto dailyDataDto ;
			for(DailyChartView view : views) {
				interval = (view.getDate().getTime() - startTime) / dayMini ;
				dailyDataDto = dataDtos.get((int) interval) ;
				dailyDataDto.setProfitAmount(FloatFormat.formatFloat(dailyDataDto.getProfitAmount() + view.getAmount()));
			}
		}

		return dataDtos ;
	}

	/**
	 * Spring BeanUtils copies matching properties by reference, so lists such as types stay shared
	 * with the original. Only the copy's end date is then moved forward one calendar day in the
	 * default time zone.
	 */
	private DailyDataEntity getDWDailyDataEntity(DailyDataEntity entity) throws Exception{
		DailyDataEntity dailyDataEntity = new DailyDataEntity() ;
		BeanUtils.copyProperties(entity, dailyDataEntity);
		Calendar calendar = Calendar.getInstance() ;
		calendar.setTime(dailyDataEntity.getEndDate());
		calendar.add(Calendar.DATE, 1);//结束日期加一天
		dailyDataEntity.setEndDate(calendar.getTime());
		return dailyDataEntity;
	}

	@Override
	public DailyDataDto getIndexAmount(DailyDataEntity dayEntity) throws Exception {
		// entity is the widened copy and is shared by every branch below. That is why platform, ym
		// and ymList are reset after the branches that set them.
		DailyDataEntity entity = getDWDailyDataEntity(dayEntity);
		List<DailyChartView> views = Lists.newArrayList() ;

		// The record is dated at the range start. All six totals start at zero, so any type not
		// requested returns 0.
		DailyDataDto dto = new DailyDataDto() ;
		dto.setDate(entity.getStartDate());
		dto.setAccountAmount(0f);
		dto.setVolumeAmount(0f);
		dto.setDepositAmount(0f);
		dto.setWithdrawAmount(0f);
		dto.setTransferAmount(0f);
		dto.setProfitAmount(0f);

		if (entity.getTypes().contains(1)) {//账户
			// Account totals use the unwidened dayEntity, as getDailyData does.
			views = dailyDao.findAllAccountByStampAndBtDate(dayEntity);
			views.forEach((item) -> dto.setAccountAmount(dto.getAccountAmount() + item.getAmount()));
			dto.setAccountAmount(FloatFormat.formatFloat(dto.getAccountAmount(), 0));
		}

		if (entity.getTypes().contains(2)){//入金
			views = Lists.newArrayList();
			entity.setPlatform("MT4");
			views.addAll(dailyDao.findAllDepositByStampAndBtDate(entity));
			entity.setPlatform("MT5");
			views.addAll(dailyDao.findAllDepositByStampAndBtDate(entity));
			views.forEach((item) -> dto.setDepositAmount(dto.getDepositAmount() + item.getAmount()));
			dto.setDepositAmount(FloatFormat.formatFloat(dto.getDepositAmount()));
			entity.setPlatform(null);
		}

		if (entity.getTypes().contains(3)){//出金
			views = Lists.newArrayList();
			entity.setPlatform("MT4");
			views.addAll(dailyDao.findAllWithdrawalByStampAndBtDate(entity));
			entity.setPlatform("MT5");
			views.addAll(dailyDao.findAllWithdrawalByStampAndBtDate(entity));
			views.forEach((item) -> dto.setWithdrawAmount(dto.getWithdrawAmount() + item.getAmount()));
			dto.setWithdrawAmount(FloatFormat.formatFloat(dto.getWithdrawAmount()));
			entity.setPlatform(null);
		}

		if (entity.getTypes().contains(4)){//手数
			views = Lists.newArrayList();

			entity.setYmList(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
			for(String s : entity.getYmList()){
				entity.setYm(s);
				entity.setPlatform("MT4");
				// Each sum call yields at most one row per month and platform and may return null.
				// A null row is counted as 0 in the total below.
				views.add(tradeShardingDao.sumDailyChartVolume(entity));
				entity.setPlatform("MT5");
				views.add(tradeShardingDao.sumDailyChartVolume(entity));
			}
			views.forEach((item) -> dto.setVolumeAmount(dto.getVolumeAmount() + (item == null ? 0.0f : item.getAmount())));
			dto.setVolumeAmount(FloatFormat.formatFloat(dto.getVolumeAmount()));

			entity.setPlatform(null);
			entity.setYm(null);
			entity.setYmList(Lists.newArrayList());
		}

		if (entity.getTypes().contains(5)){//转账
			Calendar calendar = Calendar.getInstance() ;
			DailyDataEntity transferSearchEntity = new DailyDataEntity() ;
			// Copies from dayEntity rather than the widened entity, so the end date moves forward
			// only one day in total.
			BeanUtils.copyProperties(dayEntity, transferSearchEntity);
			calendar.setTime(transferSearchEntity.getEndDate());
			calendar.add(Calendar.DATE, 1);
			transferSearchEntity.setEndDate(calendar.getTime());
			views = dailyDao.findAllTransferByStampAndBtDate(transferSearchEntity);
			if (!CollectionUtils.isEmpty(views)){
				for (DailyChartView view : views) {
					view.setDate(DateUtil.getPureDate(view.getDate()));
				}
			}
			views.forEach((item) -> dto.setTransferAmount(dto.getTransferAmount() + item.getAmount()));
			dto.setTransferAmount(FloatFormat.formatFloat(dto.getTransferAmount()));
		}

		if (entity.getTypes().contains(6)){//盈亏
			views = Lists.newArrayList();

			entity.setYmList(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
			for(String s : entity.getYmList()){
				entity.setYm(s);
				entity.setPlatform("MT4");
				// As with volume, a month and platform with no profit row adds null to views, and
				// the sum below treats it as 0.
				views.add(tradeShardingDao.sumDailyChartProfit(entity));
				entity.setPlatform("MT5");
				views.add(tradeShardingDao.sumDailyChartProfit(entity));
			}
			views.forEach((item) -> dto.setProfitAmount(dto.getProfitAmount() + (item == null ? 0.0f : item.getAmount())));
			dto.setProfitAmount(FloatFormat.formatFloat(dto.getProfitAmount()));
		}

		return dto ;
	}

	@Override
	public List<CustomChartDto> getCustomChart(DailyDataEntity entity) throws Exception {
		// Same daily bucket layout as getDailyData: one zero-amount entry per day, both ends
		// included.
		long dayMini = 1000 * 60 * 60 * 24 ;
		long startTime = entity.getStartDate().getTime() ;
		List<CustomChartDto> dataDtos = Lists.newArrayList() ;
		long days = ((entity.getEndDate().getTime() - startTime) / dayMini) ;
		for (long day = 0 ; day <= days ; day++) {
			CustomChartDto customChartDto = new CustomChartDto() ;
			customChartDto.setDate(new Date(startTime + (day * dayMini)));
			customChartDto.setAmount(0f);
			dataDtos.add(customChartDto) ;
		}
		// Month keys run from the start to one day past the end, matching the widened end date
		// used elsewhere. These keys are written onto the caller's entity.
		entity.setYmList(DateUtil.shardingDate(entity.getStartDate(), DateUtil.addDate(entity.getEndDate(), 1)));
		List<DailyChartView> views = Lists.newArrayList() ;
		// One type is charted per call. A type outside 1 to 6 leaves views empty and returns all
		// buckets at zero.
		if (entity.getType() == 1) {//账户
			views = dailyDao.findAllAccountByStampAndBtDate(entity);
		} else if (entity.getType() == 2) {//入金
			views = dailyDao.findAllDepositByStampAndBtDate(getDWDailyDataEntity(entity));
		} else if (entity.getType() == 3) {//出金
			views = dailyDao.findAllWithdrawalByStampAndBtDate(getDWDailyDataEntity(entity));
		} else if (entity.getType() == 4) {//成交量
			// MT4 volume is collected from each month's trade rows. Each row's time is then set to
			// midnight in the default time zone, so it lands in the bucket of its own day.
			if ("MT4".equalsIgnoreCase(entity.getPlatform())){// MT4的手数按月分表从交易数据里取
				for (String ym : entity.getYmList()){
					entity.setYm(ym);
					views.addAll(dailyDao.findAllVolumeByStampAndBtDateInTrade(entity));
				}
				Calendar calendar = Calendar.getInstance();
				for (DailyChartView view : views){
					calendar.setTime(view.getDate());
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					view.setDate(calendar.getTime());
				}
			} else {// 其他平台的成交手数从daily表里取
				// Other platforms read volume from the daily table using the caller's unwidened
				// dates.
				views = dailyDao.findAllVolumeByStampAndBtDate(entity);
			}
		} else if (entity.getType() == 5){//转账
			Calendar calendar = Calendar.getInstance() ;
			DailyDataEntity transferSearchEntity = new DailyDataEntity() ;
			BeanUtils.copyProperties(entity, transferSearchEntity);
			calendar.setTime(transferSearchEntity.getEndDate());
			calendar.add(Calendar.DATE, 1);
			transferSearchEntity.setEndDate(calendar.getTime());
			views = dailyDao.findAllTransferByStampAndBtDate(transferSearchEntity);
			if (!CollectionUtils.isEmpty(views)){
				for (DailyChartView view : views) {
					view.setDate(DateUtil.getPureDate(view.getDate()));
				}
			}
		} else if (entity.getType() == 6) {//盈亏
			// Profit here comes from the daily table with unwidened dates, unlike getDailyData,
			// which sums it from monthly trade shards.
			views = dailyDao.findAllProfitByStampAndBtDate(entity);
		}

		// A null or empty result leaves every bucket at zero. Otherwise each row adds into the
		// bucket at its day offset, and an out-of-range row throws as in getDailyData.
		if (!CollectionUtils.isEmpty(views)){
			long interval ;
			CustomChartDto customChartDto ;
			for(DailyChartView view : views) {
				interval = (view.getDate().getTime() - startTime) / dayMini ;
				customChartDto = dataDtos.get((int) interval) ;
				customChartDto.setAmount(FloatFormat.formatFloat(customChartDto.getAmount() + view.getAmount()));
			}
		}
		return dataDtos ;
	}

}
