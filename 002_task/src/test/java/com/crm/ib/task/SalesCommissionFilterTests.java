/*
 * Checks the sales commission filter endpoints. Update stores the posted JSON lists as
 * comma-joined strings in sales_commission_filter and as an entity under the Redis key
 * SALES_COMMISSION_FILTER. search/data reads the stored row back as lists. The tests expect update
 * to rewrite the one existing row, or to create it when the table has none.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.http.MediaType;

import com.crm.rely.backend.core.entity.sales.SalesCommissionFilterEntity;

/**
 * The single sales commission filter row (logins, company ids, stamp prefixes), its reading and its Redis copy.
 */
public class SalesCommissionFilterTests extends TaskTestBase {

    /**
     * Two logins, one company id and two stamp prefixes; idStamps are sent as strings, while login
     * and cid are numbers.
     */
    private static final String BODY = "{\"login\":[930211,930212],\"cid\":[930221],\"idStamps\":[\"930231\",\"930232\"]}";

    @After
    public void clean() {
        // The login pattern also catches the row a first update creates, whose id the test does
        // not set. The Redis key is removed as well, so a cached filter does not outlive the test.
        jdbcTemplate.update("delete from sales_commission_filter where id = 930201 or login like '9302%'");
        redisService.remove("SALES_COMMISSION_FILTER");
    }

    private void update(String body) throws Exception {
        mockMvc.perform(post("/manage/service/sales/commission/filter/update").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(200));
    }

    @Test
    public void updateRewritesTheStoredRowAndSearchReadsItAsLists() throws Exception {
        // A stale row with single values, which update must overwrite in place rather than add a
        // second row beside it.
        jdbcTemplate.update("insert into sales_commission_filter (id, login, c_id, id_stamps) values (930201, '930209', '930229', '930239')");

        update(BODY);

        Map<String, Object> row = jdbcTemplate.queryForMap("select * from sales_commission_filter where id = 930201");
        assertEquals("930211,930212", row.get("login"));
        assertEquals("930221", row.get("c_id"));
        assertEquals("930231,930232", row.get("id_stamps"));
        mockMvc.perform(post("/manage/service/sales/commission/filter/search/data"))
                .andExpect(jsonPath("$.data.login[1]").value(930212))
                .andExpect(jsonPath("$.data.cid[0]").value(930221))
                .andExpect(jsonPath("$.data.idStamps[0]").value("930231"));
        // The cached entity holds its lists as Long values, which is why the expected lists use
        // 930211L rather than int literals.
        SalesCommissionFilterEntity cached = redisService.getEntity("SALES_COMMISSION_FILTER", SalesCommissionFilterEntity.class);
        assertEquals(Arrays.asList(930211L, 930212L), cached.getLogin());
        assertEquals(Arrays.asList(930221L), cached.getCId());
    }

    @Test
    public void theFirstUpdateAddsTheRowAndAnOmittedListIsStoredEmpty() throws Exception {
        // Only login is sent, yet c_id and id_stamps are expected to be stored as empty strings
        // rather than null.
        update("{\"login\":[930213,930214]}");

        Map<String, Object> row = jdbcTemplate.queryForMap("select * from sales_commission_filter where login = '930213,930214'");
        assertEquals("", row.get("c_id"));
        assertEquals("", row.get("id_stamps"));
        // The count covers the whole table, so this test depends on no other filter row existing.
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from sales_commission_filter", Integer.class).intValue());
    }
}
