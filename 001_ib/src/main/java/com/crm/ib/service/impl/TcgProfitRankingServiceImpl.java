/*
 * Serves profit rankings and per-account profit charts by combining lists cached in Redis with
 * today's trades read through TradeDao. getList reshapes a cached ranking for output. getChart
 * picks an account, queries that account's trades from midnight until now, and passes them to one
 * of three chart builders. Each builder first calls getTotalProfitList, which condenses today's
 * trades into one daily entry and appends it to the cached daily history. The builder then buckets
 * that history by day, by week or by month. getBaseChartDto and fullfillChart instead lay out and
 * fill one point per day over a start/end window.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TcgProfitRankingService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.tcg.TcgDailyProfitDto;
import com.crm.rely.backend.core.dto.ib.trade.TcgTradeProfitRankingDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeProfitRankingDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.custom.chart.CustomChartDto;
import com.crm.rely.backend.core.entity.ib.trade.ProfitRankingEntity;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TcgProfitRankingServiceImpl implements TcgProfitRankingService {

    @Autowired
    private TradeDao tradeDao;
    /**
     * Holds the ranking lists, keyed by type and platform, and each login's daily profit history.
     */
    @Autowired
    private RedisService redisService;

    @Override
    public BaseResultDto<List<TcgTradeProfitRankingDto>> getList(ProfitRankingEntity entity) throws Exception {
        // The key is the prefix, then the type as a decimal, then the platform; for example, type
        // 1 with MT4 gives PROFIT_RANKING_PREFIX_1MT4. getChart builds the same key, so rankingId
        // indexes this same list.
        List<TradeProfitRankingDto> dtos = redisService.getList(String.format("%s%d%s", "PROFIT_RANKING_PREFIX_", entity.getType(), entity.getPlatform()), TradeProfitRankingDto.class);
        List<TcgTradeProfitRankingDto> tcgTradeProfitRankingDtos = Lists.newArrayList();
        for(TradeProfitRankingDto dto : dtos){
            TcgTradeProfitRankingDto tcgTradeProfitRankingDto = new TcgTradeProfitRankingDto();
            BeanUtils.copyProperties(dto, tcgTradeProfitRankingDto);
            // Every returned entry carries login 0 in place of the cached account number; a chart
            // request can still select the account through rankingId.
            tcgTradeProfitRankingDto.setLogin(0L);
            BigDecimal balanceBd =   dto.getBalance() == null ? BigDecimal.ZERO : new BigDecimal(dto.getBalance().toString());
            // ROUND_UP rounds away from zero at two places, so 12.341 becomes 12.35 and -12.341
            // becomes -12.35. A null balance shows as 0.00, and toPlainString avoids exponent
            // notation.
            BigDecimal bigDecimal = balanceBd.setScale(2, BigDecimal.ROUND_UP);
            tcgTradeProfitRankingDto.setBalance(bigDecimal.toPlainString());
            tcgTradeProfitRankingDtos.add(tcgTradeProfitRankingDto);
        }
        return BaseResultDto.success(tcgTradeProfitRankingDtos);
    }

    @Override
    public BaseResultDto<List<CustomChartDto>> getChart(ProfitRankingEntity entity) throws Exception {
        Date now = new Date();
        Long login = 0L;
        // A positive login in the request takes precedence; otherwise the account is the entry at
        // zero-based position rankingId in the cached ranking.
        if(entity.getLogin() != null && entity.getLogin() >  0L){
            login = entity.getLogin();
        }else{
            List<TradeProfitRankingDto> dtos = redisService.getList(String.format("%s%d%s", "PROFIT_RANKING_PREFIX_", entity.getType(), entity.getPlatform()), TradeProfitRankingDto.class);
            login = dtos.get(entity.getRankingId()).getLogin();
        }
        // The DAO query covers only midnight today up to now; earlier days come from the cached
        // history.
        BaseIbReportListEntity listEntity = getCommonParam(entity, login);
        List<TradeHistoryView> views = tradeDao.getTradeHistoryByLogin(listEntity);
        // Type 1 gives daily points over the last month, type 2 gives twelve weekly buckets and
        // type 3 gives twelve monthly buckets; any other value returns success with no data.
        if(entity.getChartType() == 1){
            return BaseResultDto.success(getDailyChart(views, login, DateUtil.getPureDate(now)));
        }else if(entity.getChartType() == 2){
            return BaseResultDto.success(getWeeklyChart(views, login, DateUtil.getPureDate(now)));
        } else if(entity.getChartType() == 3){
            return BaseResultDto.success(getMonthlyChart(views, login, DateUtil.getPureDate(now)));
        }
        return BaseResultDto.success();
    }

    /**
     * Sums trade profit into profit, and profit plus commission plus storage into totalProfit, for
     * the date passed in. With no trades the entry stays at zero rather than being skipped. The
     * entry is appended to the list cached under the login, for example
     * TCG_DAILY_PROFIT_PREFIX_1001, and the builders read that list from its end as newest first.
     */
    private List<TcgDailyProfitDto> getTotalProfitList(List<TradeHistoryView> views, Long login, Date now) throws Exception{
        TcgDailyProfitDto profitDto = new TcgDailyProfitDto();
        profitDto.setDate(now);
        profitDto.setProfit(0f);
        profitDto.setTotalProfit(0f);

        if(!CollectionUtils.isEmpty(views)) {
            for (TradeHistoryView view : views) {
                profitDto.setProfit(profitDto.getProfit() + view.getProfit());
                profitDto.setTotalProfit(profitDto.getTotalProfit() + (view.getProfit() + view.getCommission() + view.getStorage()));
            }
        }
        profitDto.setProfit(FloatFormat.formatFloat(profitDto.getProfit()));
        profitDto.setTotalProfit(FloatFormat.formatFloat(profitDto.getTotalProfit()));

        List<TcgDailyProfitDto> profitDtos = redisService.getList(String.format("%s%d", "TCG_DAILY_PROFIT_PREFIX_", login), TcgDailyProfitDto.class);
        profitDtos.add(profitDto);
        return profitDtos;
    }

    /**
     * Keeps entries dated no earlier than one calendar month before the given date and charts
     * profit, not totalProfit; scanning backwards and then reversing returns the points in the
     * list's own order.
     */
    private List<CustomChartDto> getDailyChart(List<TradeHistoryView> views, Long login, Date now) throws Exception{
        List<TcgDailyProfitDto> profitDtos = getTotalProfitList(views, login, now);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.MONTH, -1);
        long startTime = calendar.getTimeInMillis();
        List<CustomChartDto> customChartDtos = Lists.newArrayList();
        for(int i = profitDtos.size() - 1; i >= 0; i--){
            TcgDailyProfitDto dto = profitDtos.get(i);
            if(dto.getDate().getTime() >= startTime){
                CustomChartDto customChartDto = new CustomChartDto();
                customChartDto.setDate(dto.getDate());
                customChartDto.setAmount(dto.getProfit());
                customChartDtos.add(customChartDto);
            }
        }
        return Lists.reverse(customChartDtos);
    }

    private List<CustomChartDto> getWeeklyChart(List<TradeHistoryView> views, Long login, Date now) throws Exception{
        List<TcgDailyProfitDto> profitDtos = getTotalProfitList(views, login, now);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Stepping back 77 days, which is eleven weeks, and setting day-of-week 1
        // (Calendar.SUNDAY) makes the first of the twelve buckets start eleven weeks before the
        // current week's start.
        calendar.add(Calendar.DATE, -77);
        calendar.set(Calendar.DAY_OF_WEEK, 1);

        List<CustomChartDto> chartDtos = Lists.newArrayList();
        for(int i = 0; i < 12; i++){
            CustomChartDto chartDto = new CustomChartDto();
            chartDto.setDate(calendar.getTime());
            chartDto.setAmount(0f);
            chartDtos.add(chartDto);
            calendar.add(Calendar.DATE, 7);
        }

        calendar.setTime(now);
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        // index is one past the current bucket, and each time an entry predates the bucket start,
        // the window moves back seven days. For example, an entry dated three days before this
        // week's start drops index from 12 to 11 and is added to chartDtos[10].
        int index = 12;
        for(int i = profitDtos.size() - 1; i >= 0; i--){
            TcgDailyProfitDto profitDto = profitDtos.get(i);
            while(profitDto.getDate().getTime() < calendar.getTimeInMillis()){
                index--;
                calendar.add(Calendar.DATE, -7);
            }
            // The scan stops at the first entry older than the oldest bucket, so it relies on the
            // cached list being in ascending date order.
            if(index < 1){
                break;
            }
            CustomChartDto customChartDto = chartDtos.get(index - 1);
            customChartDto.setAmount(customChartDto.getAmount() + profitDto.getProfit());
        }
        for (CustomChartDto chartDto : chartDtos) {
            chartDto.setAmount(FloatFormat.formatFloat(chartDto.getAmount()));
        }
        return chartDtos;
    }

    /**
     * Uses the same backward bucketing as the weekly chart but by calendar month: the first bucket
     * starts on day 1 of the month eleven months back, and the last starts on day 1 of the current
     * month.
     */
    private List<CustomChartDto> getMonthlyChart(List<TradeHistoryView> views, Long login, Date now) throws Exception{
        List<TcgDailyProfitDto> profitDtos = getTotalProfitList(views, login, now);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.MONTH, -11);
        calendar.set(Calendar.DATE, 1);

        List<CustomChartDto> chartDtos = Lists.newArrayList();
        for(int i = 0; i < 12; i++){
            CustomChartDto chartDto = new CustomChartDto();
            chartDto.setDate(calendar.getTime());
            chartDto.setAmount(0f);
            chartDtos.add(chartDto);
            calendar.add(Calendar.MONTH, 1);
        }

        calendar.setTime(now);
        calendar.set(Calendar.DATE, 1);
        int index = 12;
        for(int i = profitDtos.size() - 1; i >= 0; i--){
            TcgDailyProfitDto profitDto = profitDtos.get(i);
            while(profitDto.getDate().getTime() < calendar.getTimeInMillis()){
                index--;
                calendar.add(Calendar.MONTH, -1);
            }
            if(index < 1){
                break;
            }
            CustomChartDto customChartDto = chartDtos.get(index - 1);
            customChartDto.setAmount(customChartDto.getAmount() + profitDto.getProfit());
        }
        for (CustomChartDto chartDto : chartDtos) {
            chartDto.setAmount(FloatFormat.formatFloat(chartDto.getAmount()));
        }
        return chartDtos;
    }

    /**
     * The window runs from midnight today, in the JVM default time zone, up to the current moment,
     * for the request's platform and the chosen login; a null login becomes 0.
     */
    private BaseIbReportListEntity getCommonParam(ProfitRankingEntity entity, Long login) throws Exception{
        BaseIbReportListEntity listEntity = new BaseIbReportListEntity();
        listEntity.setEndDate(new Date());
        if (login == null) {
            login = 0L;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(listEntity.getEndDate());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        listEntity.setStartDate(calendar.getTime());
        listEntity.setPlatform(entity.getPlatform());
        listEntity.setLogin(login);
        return listEntity;
    }

    /**
     * Creates one zero-valued point per whole 24-hour day from start to end inclusive; for a
     * window from midnight to mid-afternoon of the same day, days is 0 and one point results.
     */
    private List<CustomChartDto> getBaseChartDto(BaseIbReportListEntity listEntity) throws Exception{
        long dayMini = 24 * 3600 * 1000L;
        long startTime = listEntity.getStartDate().getTime();
        List<CustomChartDto> dataDtos = Lists.newArrayList();

        long days = (listEntity.getEndDate().getTime() - startTime) / dayMini;
        for (long day = 0; day <= days; day++) {
            CustomChartDto customChartDto = new CustomChartDto();
            customChartDto.setDate(new Date(startTime + day * dayMini));
            customChartDto.setAmount(0f);
            dataDtos.add(customChartDto);
        }
        return dataDtos;
    }

    private void fullfillChart(List<CustomChartDto> chartDtos, List<TradeHistoryView> views, BaseIbReportListEntity listEntity) throws Exception {
        long dayMini = 24 * 3600 * 1000L;
        long startTime = listEntity.getStartDate().getTime();
        for(TradeHistoryView view : views){
            Float profit = FloatFormat.formatFloat(view.getProfit() + view.getCommission() + view.getStorage());
            // A trade goes to the point indexed by the whole days between window start and its
            // close time, so a trade closed 30 hours after start lands at index 1 and adds profit
            // plus commission plus storage there.
            long interval = (view.getCloseTime().getTime() - startTime) / dayMini;
            CustomChartDto customChartDto = chartDtos.get((int) interval);
            customChartDto.setAmount(FloatFormat.formatFloat(customChartDto.getAmount() + profit));
        }
    }
}
