/*
 * Tests for the daily customer asset rebuild and the per-month asset table endpoint. Customer
 * 930601 owns MT4 login 930601 (balance 100, equity 110) and MT5 login 930602 (balance 50, equity
 * 40). Tests add trade_dw rows an hour past midnight of a chosen day. rebuild calls the range
 * endpoint with yyyyMMdd dates and returns the body, and asset reads one row from
 * custom_asset_daily_<yyyyMM> for that day. clean deletes from each day's month table only when it
 * exists, because today and tomorrow can fall in different months.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.crm.rely.backend.util.DateUtil;

/**
 * Each customer's balance, equity, deposits and withdrawals per day (/manual/custom/asset/daily/{s}/{e});
 * The month's asset table on demand (/manual/custom/asset/daily/table/{ym}).
 */
public class CustomAssetDailyTests extends TaskTestBase {

    /**
     * Compared against summary_date, so it must equal the date value the rebuild writes.
     */
    private final Date today = DateUtil.getPureDate(new Date());
    /**
     * Its row may land in next month's table, which is why clean and asset derive the table name
     * per day.
     */
    private final Date tomorrow = DateUtil.addDate(today, 1);

    @Before
    public void insert() {
        clean();
        // Both logins carry c_id 930601; customer 930602 owns no login.
        jdbcTemplate.update("insert into custom_login (login, c_id, platform) values (930601, 930601, 'MT4'), (930602, 930601, 'MT5')");
        jdbcTemplate.update("insert into account_view_MT4 (login, balance, equity) values (930601, 100, 110)");
        jdbcTemplate.update("insert into account_view_MT5 (login, balance, equity) values (930602, 50, 40)");
    }

    @After
    public void clean() {
        jdbcTemplate.update("delete from custom_login where login between 930601 and 930609");
        jdbcTemplate.update("delete from account_view_MT4 where login between 930601 and 930609");
        jdbcTemplate.update("delete from account_view_MT5 where login between 930601 and 930609");
        jdbcTemplate.update("delete from trade_dw where c_id between 930601 and 930609");
        for (Date day : new Date[]{today, tomorrow}) {
            String table = "custom_asset_daily_" + DateUtil.formatToYm(day);
            // Deleting from a month table that doesn't exist would throw, so existence is checked
            // first.
            if (jdbcTemplate.queryForObject("select count(*) from information_schema.tables where table_schema = database() and table_name = ?",
                    Integer.class, table) > 0) {
                jdbcTemplate.update("delete from " + table + " where c_id between 930601 and 930609");
            }
        }
        // Created only by the month-table test.
        jdbcTemplate.execute("drop table if exists custom_asset_daily_209912");
    }

    private void dw(long cId, float deposit, float withdrawal, Date day) {
        // login and c_id are the same value, and the close time of 01:00 keeps the row inside the
        // given day.
        jdbcTemplate.update("insert into trade_dw (login, c_id, deposit, withdrawal, dw_type, close_time) values (?, ?, ?, ?, 1, ?)",
                cId, cId, deposit, withdrawal, new Timestamp(day.getTime() + 3600000L));
    }

    private String rebuild(Date start, Date end) throws Exception {
        return mockMvc.perform(get("/manual/custom/asset/daily/" + DateUtil.format("yyyyMMdd", start) + "/" + DateUtil.format("yyyyMMdd", end)))
                .andReturn().getResponse().getContentAsString();
    }

    private Map<String, Object> asset(long cId, Date day) {
        // queryForMap throws unless exactly one row matches, so each call also checks that the day
        // has no duplicate.
        return jdbcTemplate.queryForMap("select * from custom_asset_daily_" + DateUtil.formatToYm(day) + " where c_id = ? and summary_date = ?",
                cId, day);
    }

    private float floatOf(Map<String, Object> row, String column) {
        // Going through Number accepts whatever numeric type the driver returns for the column.
        return ((Number) row.get(column)).floatValue();
    }

    @Test
    public void aDaySumsTheCustomersLoginsAndTheDaysDepositsAndWithdrawals() throws Exception {
        dw(930601, 300, 0, today);
        dw(930601, 0, 20, today);
        // Tomorrow's 999 must not leak into today's row.
        dw(930601, 999, 0, tomorrow);

        assertEquals("SUCCESS", rebuild(today, tomorrow));

        Map<String, Object> row = asset(930601, today);
        // Balance 100 + 50 = 150 and equity 110 + 40 = 150 across the two platforms.
        assertEquals(150f, floatOf(row, "total_balance"), 0.001f);
        assertEquals(150f, floatOf(row, "total_equity"), 0.001f);
        // Deposits 300 and withdrawals 20 come only from today's trade_dw rows.
        assertEquals(300f, floatOf(row, "total_deposit_amount"), 0.001f);
        assertEquals(20f, floatOf(row, "total_withdrawal_amount"), 0.001f);
    }

    @Test
    public void eachDayOfTheRangeGetsARowAndACustomerWithoutLoginsGetsOnlyItsDws() throws Exception {
        // A deposit for customer 930602, who has no logins.
        dw(930602, 70, 0, tomorrow);

        assertEquals("SUCCESS", rebuild(today, DateUtil.addDate(today, 2)));

        assertEquals(150f, floatOf(asset(930601, tomorrow), "total_balance"), 0.001f);
        Map<String, Object> depositOnly = asset(930602, tomorrow);
        // With no logins the balance stays null, while the deposit of 70 is still recorded.
        assertNull(depositOnly.get("total_balance"));
        assertEquals(70f, floatOf(depositOnly, "total_deposit_amount"), 0.001f);
        // On a day with neither logins nor deposits, customer 930602 gets no row.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from custom_asset_daily_" + DateUtil.formatToYm(today)
                + " where c_id = 930602 and summary_date = ?", Integer.class, today).intValue());
    }

    @Test
    public void aRerunReplacesTheDaysRows() throws Exception {
        rebuild(today, tomorrow);
        // Balance 100 becomes 200, so a replaced row should read 200 + 50 = 250.
        jdbcTemplate.update("update account_view_MT4 set balance = 200 where login = 930601");

        assertEquals("SUCCESS", rebuild(today, tomorrow));

        assertEquals(250f, floatOf(asset(930601, today), "total_balance"), 0.001f);
        // The count has no date filter, so 1 shows the rerun did not add a second row for this
        // customer.
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from custom_asset_daily_" + DateUtil.formatToYm(today)
                + " where c_id = 930601", Integer.class).intValue());
    }

    @Test
    public void theMonthTableIsCreatedOnlyForASixCharacterMonth() throws Exception {
        // The four-character "2099" is rejected with a message, while the six-character "209912"
        // creates the table.
        mockMvc.perform(get("/manual/custom/asset/daily/table/2099")).andExpect(content().string("ym format must be yyyyMM"));
        mockMvc.perform(get("/manual/custom/asset/daily/table/209912")).andExpect(content().string("SUCCESS"));

        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from information_schema.tables where table_schema = database()"
                + " and table_name = 'custom_asset_daily_209912'", Integer.class).intValue());
    }
}
