/*
 * Drives the sales jobs through MockMvc for one two-person team, where 860022 leads and 860021 is
 * a member. Both users point at commission rule 860091. The tests cover the DPS basic salary
 * update, the performance run and its team totals, and the single-sales commission run over a date
 * range, including two runs at the same time. Dates come from today when the instance is built,
 * and ym names the monthly sales_dw_commission table. clean requests /manual/tables before
 * deleting from that table.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;

/** DPS basic salary, sales performance, sales commission. */
public class SalesTests extends TaskTestBase {

    /**
     * Midnight of the current day; yesterday and ym (yyyyMM) are derived from it.
     */
    private final Date today = DateUtil.getPureDate(new Date());
    private final Date yesterday = DateUtil.addDate(today, -1);
    private final String ym = new SimpleDateFormat("yyyyMM").format(today);

    @After
    public void clean() throws Exception {
        mockMvc.perform(get("/manual/tables"));
        jdbcTemplate.update("delete from user_info where id in (860021, 860022)");
        jdbcTemplate.update("delete from sales_dps_basic_salary where sales_id in (860021, 860022)");
        jdbcTemplate.update("delete from sales_dps_salary_record where sales_id in (860021, 860022)");
        jdbcTemplate.update("delete from sales_performance_config where sales_id in (860021, 860022)");
        jdbcTemplate.update("delete from sales_performance_info where sales_id in (860021, 860022)");
        jdbcTemplate.update("delete from trade_dw where sales_id in (860021, 860022)");
        jdbcTemplate.update("delete from sales_commission_rule where id = 860091");
        jdbcTemplate.update("delete from sales_commission_record where sales_id in (860021, 860022)");
        jdbcTemplate.update("delete from sales_dw_commission_" + ym + " where sales_id in (860021, 860022)");
    }

    @Before
    public void insertSales() throws Exception {
        // Clears leftovers of an earlier failed run before the team rows go in.
        clean();
        // 860022 leads a team with member 860021; the member's rows come first.
        jdbcTemplate.update("insert into user_info (id, ib_no, name, role_id, sales_type, stamp, id_stamp, leader_id, sales_commission_rule_id) values"
                + " (860021, 'S860021', 'Member', 1, 2, '86020001', '86020001', 860022, 860091), (860022, 'S860022', 'Lead', 1, 1, '8602', '8602', 860022, 860091)");
    }

    @Test
    public void dpsBasicSalaryUpdateKeepsTheSalesNo() throws Exception {
        // Two salary rows for the month; only 860071 is updated.
        jdbcTemplate.update("insert into sales_dps_basic_salary (id, sales_id, sales_no, ym, basic_salary, net_salary, salary_currency) values"
                + " (860071, 860021, 'S860021', ?, 1000, 1000, 'USD'), (860072, 860022, 'S860022', ?, 800, 800, 'USD')", ym, ym);
        // The body carries no salesNo, yet both the salary record and the salary row are expected
        // to keep S860021.
        postJson("/manage/service/sales/dps/basic/salary/update", "{\"id\":860071,\"salesId\":860021,\"ym\":\"" + ym
                + "\",\"basicSalary\":1200,\"netSalary\":1200,\"salaryCurrency\":\"USD\"}").andExpect(jsonPath("$.code").value(200));
        Map<String, Object> record = jdbcTemplate.queryForMap("select * from sales_dps_salary_record where sales_id = 860021 and ym = ?", ym);
        assertEquals("S860021", record.get("sales_no"));
        // The net deposit KPI is expected to be 18000 after the salary is set to 1200.
        assertEquals(18000.0, ((Number) record.get("net_deposit_kpi")).doubleValue(), 0.001);
        assertEquals("S860021", jdbcTemplate.queryForObject("select sales_no from sales_dps_basic_salary where id = 860071", String.class));
    }

    @Test
    public void performanceTeamTotalsDoNotDependOnRowOrder() throws Exception {
        // The member's config row comes first.
        jdbcTemplate.update("insert into sales_performance_config (id, sales_id, sales_no, sales_type, pure_deposit, total_deposit,"
                + " team_pure_deposit, team_total_deposit, fresh_agent_amount, fresh_custom_amount) values"
                + " (860081, 860021, 'S860021', 2, 0, 0, 0, 0, 0, 0), (860082, 860022, 'S860022', 1, 0, 0, 0, 0, 0, 0)");
        // The table copies daily_volume's layout and is named by yesterday's month, which differs
        // from ym on the first day of a month.
        jdbcTemplate.update("create table if not exists daily_volume_" + new SimpleDateFormat("yyyyMM").format(yesterday) + " like daily_volume");
        // One hour after yesterday's midnight; both deposits share this close time.
        Date closeTime = new Date(yesterday.getTime() + 3600000L);
        jdbcTemplate.update("insert into trade_dw (ticket, login, dw_type, deposit, withdrawal, sales_id, close_time) values"
                + " (860501, 860001, 1, 800, 10, 860021, ?), (860502, 860002, 1, 1000, 250, 860022, ?)", closeTime, closeTime);
        mockMvc.perform(get("/manual/sales/performance/1")).andExpect(content().string("SUCCESS"));
        Map<String, Object> lead = jdbcTemplate.queryForMap("select * from sales_performance_info where sales_id = 860022");
        // The lead's own deposit is 1000.
        assertEquals(1000.0, ((Number) lead.get("total_deposit")).doubleValue(), 0.001);
        // Team total: 1000 + 800 = 1800.
        assertEquals(1800.0, ((Number) lead.get("team_total_deposit")).doubleValue(), 0.001);
        // Team pure deposit: (1000 - 250) + (800 - 10) = 750 + 790 = 1540. The member's figures
        // count even though the member's config row is read first.
        assertEquals(1540.0, ((Number) lead.get("team_pure_deposit")).doubleValue(), 0.001);
    }

    /**
     * Rule 860091 has kpi_standard 1, one salary entry of value 100 and one personal KPI entry of
     * value 0; its other rule lists are empty.
     */
    private void insertRule() {
        jdbcTemplate.update("insert into sales_commission_rule (id, kpi_standard, salary_rule, team_salary_rule, personal_kpi_rule, team_kpi_rule,"
                + " personal_volume_rule, team_volume_rule) values (860091, 1, '[{\"value\":100}]', '[]', '[{\"value\":0}]', '[]', '[]', '[]')");
    }

    @Test
    public void singleSalesCommissionMonthRecordAddsTheDays() throws Exception {
        insertRule();
        Date day1 = new SimpleDateFormat("yyyyMMdd").parse(ym + "01");
        // A 350 deposit on day 1 and a 110 withdrawal on day 2, both for the member under id_stamp
        // 8602.
        jdbcTemplate.update("insert into trade_dw (ticket, login, dw_type, deposit, withdrawal, sales_id, id_stamp, close_time) values"
                + " (860601, 860002, 1, 350, 0, 860021, '8602', ?), (860602, 860002, 2, 0, 110, 860021, '8602', ?)",
                new Date(day1.getTime() + 3600000L), new Date(day1.getTime() + 86400000L + 3600000L));
        // Days 01 to 03 of this month, for sales 860021 only.
        mockMvc.perform(get("/manual/single/sales/commission/" + ym + "01/" + ym + "03/860021")).andExpect(content().string("SUCCESS"));
        Map<String, Object> member = jdbcTemplate.queryForMap("select * from sales_commission_record where sales_id = 860021 and ym = ?", ym);
        // 350 - 110 = 240, so the month record must add both days rather than keep only the last
        // one.
        assertEquals(240.0, ((Number) member.get("salary_dw")).doubleValue(), 0.001);
        assertEquals(240.0, ((Number) member.get("personal_kpi_dw")).doubleValue(), 0.001);
        Map<String, Object> lead = jdbcTemplate.queryForMap("select * from sales_commission_record where sales_id = 860022 and ym = ?", ym);
        // The lead's record also gets 240 as team KPI, although only the member was named in the
        // request.
        assertEquals(240.0, ((Number) lead.get("team_kpi_dw_pb")).doubleValue(), 0.001);
    }

    @Test
    public void singleSalesCommissionRunsAtTheSameTimeKeepOneMonthRecord() throws Exception {
        insertRule();
        jdbcTemplate.update("insert into trade_dw (ticket, login, dw_type, deposit, withdrawal, sales_id, id_stamp, close_time) values"
                + " (860601, 860002, 1, 350, 0, 860021, '8602', ?)", new SimpleDateFormat("yyyyMMddHH").parse(ym + "0101"));
        // Two threads send the same request at once.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<MvcResult>> runs = Lists.newArrayList();
        for (int i = 0; i < 2; i++) {
            runs.add(pool.submit(() -> mockMvc.perform(get("/manual/single/sales/commission/" + ym + "01/" + ym + "02/860021")).andReturn()));
        }
        for (Future<MvcResult> run : runs) {
            // Future.get waits for each request and rethrows any exception raised in its thread.
            assertEquals("SUCCESS", run.get().getResponse().getContentAsString());
        }
        pool.shutdown();
        // Exactly one month record must exist after both runs; the concurrent runs must not each
        // insert their own.
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from sales_commission_record where sales_id = 860021 and ym = ?",
                Integer.class, ym).intValue());
    }
}
