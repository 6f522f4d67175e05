/*
 * Checks the existsPosition endpoint, which answers a bare true or false on whether a login has an
 * open position or a pending order in the MT4 or MT5 tables, searching only one platform's tables
 * when the body names a platform.
 */
package com.crm.ib;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Other services ask whether a login holds an open position or a pending order. */
public class PubTradeTests extends IbTestBase {

    @Before
    @After
    public void clean() {
        for (String table : new String[] {"trade_position_mt4", "trade_position_mt5", "trade_pending_mt4", "trade_pending_mt5"}) {
            jdbcTemplate.update("delete from " + table + " where login between 920000 and 929999");
        }
    }

    private void expect(String body, String answer) throws Exception {
        postJson("/pub/service/trade/existsPosition", null, body).andExpect(content().string(answer));
    }

    @Test
    public void findsPositionsAndPendingOrdersOnEitherPlatform() throws Exception {
        // `order` is quoted because ORDER is an SQL keyword.
        jdbcTemplate.update("insert into trade_position_mt4 (`order`, login, symbol, volume) values (920601, 920301, 'EURUSD', 1)");
        jdbcTemplate.update("insert into trade_pending_mt5 (`order`, login, symbol, volume) values (920602, 920302, 'EURUSD', 1)");

        // Without a platform, both platforms count. Naming the other platform gives false, and so
        // does a login with nothing open.
        expect("{\"login\":920301}", "true");
        expect("{\"login\":920302}", "true");
        expect("{\"login\":920302,\"platform\":\"MT4\"}", "false");
        expect("{\"login\":920301,\"platform\":\"MT5\"}", "false");
        expect("{\"login\":920303}", "false");
    }
}
