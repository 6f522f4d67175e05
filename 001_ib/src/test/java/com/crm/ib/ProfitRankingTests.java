/*
 * Checks the public profit ranking and chart endpoints against data put straight into Redis and
 * trade_history_mt4. The ranking list is read from the RANKING key and returned with logins set to
 * 0 and balances as two-decimal strings. The chart for a ranked entry joins that login's stored
 * daily profits in the DAILY key with the trades it closed today. clean clears both keys and the
 * trade rows before and after each test.
 */
package com.crm.ib;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.crm.rely.backend.core.dto.ib.tcg.TcgDailyProfitDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeProfitRankingDto;
import com.crm.rely.backend.util.DateUtil;

/**
 * The public profit ranking kept in Redis (logins hidden, balance to the cent) and a ranked login's profit chart
 * from its stored daily profits plus today's closed trades.
 */
public class ProfitRankingTests extends IbTestBase {

    /**
     * Both keys carry 92, the ranking type the requests send. DAILY holds the daily profits of
     * login 920301.
     */
    private static final String RANKING = "PROFIT_RANKING_PREFIX_92MT4";
    private static final String DAILY = "TCG_DAILY_PROFIT_PREFIX_920301";

    @Before
    @After
    public void clean() {
        redisService.remove(RANKING);
        redisService.remove(DAILY);
        jdbcTemplate.update("delete from trade_history_mt4 where id between 920000 and 929999");
    }

    private static TradeProfitRankingDto ranked(long login, float profit, float balance) {
        TradeProfitRankingDto dto = new TradeProfitRankingDto();
        dto.setLogin(login);
        dto.setName("Ann " + login);
        dto.setProfit(profit);
        dto.setBalance(balance);
        return dto;
    }

    private static TcgDailyProfitDto daily(Date day, float profit) {
        TcgDailyProfitDto dto = new TcgDailyProfitDto();
        // getPureDate drops the time of day, so each entry stands for a whole day, the same as the
        // date the chart gives today's point.
        dto.setDate(DateUtil.getPureDate(day));
        dto.setProfit(profit);
        dto.setTotalProfit(profit);
        return dto;
    }

    private void insertRankingAndToday() throws Exception {
        // 920302 is stored first and 920301 second. The trades close one second before the request
        // so that they count as today's. Trade 920703 belongs to 920302 and stays out of 920301's
        // chart.
        redisService.saveList(RANKING, Arrays.asList(ranked(920302, 50f, 1000.001f), ranked(920301, 20f, 100.456f)));
        jdbcTemplate.update("insert into trade_history_mt4 (id, login, volume, profit, commission, storage, close_time) values"
                + " (920701, 920301, 1, 10, -2, 0, now() - interval 1 second), (920702, 920301, 1, 1.5, 0, 0, now() - interval 1 second),"
                + " (920703, 920302, 1, 99, 0, 0, now() - interval 1 second)");
    }

    @Test
    public void rankingHidesLoginsAndChartsAddToday() throws Exception {
        insertRankingAndToday();
        Date today = new Date();
        // The entries are 40, 10 and 2 days old; only the last two fall within the period of chart
        // type 1.
        redisService.saveList(DAILY, Arrays.asList(daily(DateUtil.addDate(today, -40), 9f), daily(DateUtil.addDate(today, -10), 3f),
                daily(DateUtil.addDate(today, -2), 4f)));

        // 100.456 is rounded to "100.46". Names are kept while logins become 0.
        postJson("/profit/ranking/list", null, "{\"type\":92}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].login").value(0))
                .andExpect(jsonPath("$.data[0].name").value("Ann 920302"))
                .andExpect(jsonPath("$.data[1].profit").value(20.0))
                .andExpect(jsonPath("$.data[1].balance").value("100.46"));
        // rankingId 1 picks the second stored entry, login 920301. Today's point of 11.5 equals
        // its trades' profits 10 + 1.5, with the -2 commission not in it, and it is dated at the
        // start of today.
        postJson("/profit/ranking/chart", null, "{\"type\":92,\"rankingId\":1,\"chartType\":1}")
                .andExpect(jsonPath("$.data", hasSize(3)))
                .andExpect(jsonPath("$.data[0].amount").value(3.0))
                .andExpect(jsonPath("$.data[1].amount").value(4.0))
                .andExpect(jsonPath("$.data[2].amount").value(11.5))
                .andExpect(jsonPath("$.data[2].date").value(DateUtil.getPureDate(today).getTime()));
    }

}
