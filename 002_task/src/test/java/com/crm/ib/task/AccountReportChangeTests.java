/*
 * Tests the account report change endpoints under /manage/service/account/report/change, which
 * move rows from old sales 930201 to new sales 930202 over a period. Each test puts rows for
 * logins 930201 to 930203 just inside and just outside the period and checks which ones changed.
 * Rows from earlier runs are cleared before each test, and again after it.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

import com.crm.rely.backend.util.DateUtil;

/**
 * An account's new sales in the deposit/withdrawal rows and the month tables of sales commission.
 */
public class AccountReportChangeTests extends TaskTestBase {

    /**
     * Today at midnight is the period start, and ym, formatted from it, names the current month's
     * commission table.
     */
    private final Date today = DateUtil.getPureDate(new Date());
    private final String ym = DateUtil.formatToYm(today);

    @Before
    public void insert() throws Exception {
        clean();
        mockMvc.perform(get("/manual/tables"));
        jdbcTemplate.update("insert into user_info (id, role_id, ib_no, stamp) values (930202, 1, 'S930202', '930202')");
    }

    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id = 930202");
        jdbcTemplate.update("delete from trade_dw where login between 930201 and 930209");
        jdbcTemplate.update("delete from trade_sales_commission_" + ym + " where login between 930201 and 930209");
    }

    /**
     * Offsets from today's midnight: at(1) is 01:00 today, and at(-1) is 23:00 yesterday, which
     * falls before a period starting today.
     */
    private Timestamp at(int hours) {
        return new Timestamp(today.getTime() + hours * 3600000L);
    }

    private ResultActions change(String path, Date end) throws Exception {
        // Dates are sent as epoch milliseconds, and the period runs from today to end.
        String body = "{\"startDate\":" + today.getTime() + ",\"endDate\":" + end.getTime() + ",\"oldSalesId\":930201,\"newSalesId\":930202}";
        return mockMvc.perform(post("/manage/service/account/report/change/" + path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private void commission(long login, long salesId, int hours) {
        // Rows start with the placeholder sales number and stamp 'S-OLD' and 'OLD', so a replaced
        // value is easy to see.
        jdbcTemplate.update("insert into trade_sales_commission_" + ym + " (login, sales_id, sales_no, sales_stamp, close_time)"
                + " values (?, ?, 'S-OLD', 'OLD', ?)", login, salesId, at(hours));
    }

    private Long salesOf(String table, long login) {
        return jdbcTemplate.queryForObject("select sales_id from " + table + " where login = ?", Long.class, login);
    }

    @Test
    public void dwRowsOfTheOldSalesInThePeriodMoveToTheNewSales() throws Exception {
        // Only the first row is both in the period and owned by the old sales. The second row is
        // from yesterday, and the third belongs to sales 930203.
        for (Object[] row : new Object[][]{{930201L, 930201L, at(1)}, {930202L, 930201L, at(-1)}, {930203L, 930203L, at(2)}}) {
            jdbcTemplate.update("insert into trade_dw (login, sales_id, close_time, deposit, withdrawal, dw_type) values (?, ?, ?, 10, 0, 1)", row);
        }

        change("dw", DateUtil.addDate(today, 1)).andExpect(jsonPath("$.code").value(200));

        assertEquals(Long.valueOf(930202), salesOf("trade_dw", 930201));
        assertEquals(Long.valueOf(930201), salesOf("trade_dw", 930202));
        assertEquals(Long.valueOf(930203), salesOf("trade_dw", 930203));
    }

    @Test
    public void salesCommissionRowsTakeTheNewSalesNumberAndStamp() throws Exception {
        commission(930201, 930201, 1);
        commission(930202, 930201, -1);
        commission(930203, 930203, 2);

        change("salesCommission", DateUtil.addDate(today, 1)).andExpect(jsonPath("$.code").value(200));

        // The new number and stamp must come from the user_info row added in insert(): ib_no
        // S930202 and stamp 930202.
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from trade_sales_commission_" + ym
                + " where login = 930201 and sales_id = 930202 and sales_no = 'S930202' and sales_stamp = '930202'", Integer.class).intValue());
        assertEquals(Long.valueOf(930201), salesOf("trade_sales_commission_" + ym, 930202));
        assertEquals(Long.valueOf(930203), salesOf("trade_sales_commission_" + ym, 930203));
    }

    @Test
    public void aPeriodReachingAMonthWithoutTableGivesAnErrorAndKeepsThisMonth() throws Exception {
        commission(930201, 930201, 1);

        // An end date 70 days away always reaches at least two months ahead. The expected 500 must
        // leave this month's in-period row with the old sales, so no month is changed partway.
        change("salesCommission", DateUtil.addDate(today, 70)).andExpect(jsonPath("$.code").value(500));

        assertEquals(Long.valueOf(930201), salesOf("trade_sales_commission_" + ym, 930201));
    }
}
