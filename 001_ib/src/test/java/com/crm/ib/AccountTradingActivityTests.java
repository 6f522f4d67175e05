/*
 * Checks that the manager's list and export of account_trading_activity name each row after the
 * customer linked through custom_login.custom_id. insertRows creates two customers and two logins,
 * points each login at its customer, and adds one activity row per login; the second row has null
 * deposit and ticket times. clean deletes the activity id range and the helper rows before and
 * after the test. Assertions pick rows with id filters, so other rows in the tables do not disturb
 * them.
 */
package com.crm.ib;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The manager's list and export of the accounts' trading activity, named after the login's customer. */
public class AccountTradingActivityTests extends IbTestBase {

    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from account_trading_activity where id between 920000 and 929999");
        AgentRows.clean(jdbcTemplate);
    }

    private void insertRows() {
        jdbcTemplate.update("insert into custom_info (id, c_id, country, first_name, last_name, status, add_time) values"
                + " (920501, 921501, 'GB', 'Ada', 'Ray', 2, now()), (920502, 921502, 'GB', 'Bob', 'Fox', 2, now())");
        AgentRows.login(jdbcTemplate, 920301, "MT4", 920001, null, 1, 0f);
        AgentRows.login(jdbcTemplate, 920302, "MT5", 920001, null, 1, 0f);
        // AgentRows.login creates the logins without these customers, so these updates make the
        // name lookup find "Ada Ray" and "Bob Fox".
        jdbcTemplate.update("update custom_login set custom_id = 920501 where login = 920301");
        jdbcTemplate.update("update custom_login set custom_id = 920502 where login = 920302");
        jdbcTemplate.update("insert into account_trading_activity (id, login, platform, registration, deposit_time, ticket_time, add_time)"
                + " values (920601, 920301, 'MT4', now() - interval 3 day, now() - interval 2 day, now(), now()),"
                + " (920602, 920302, 'MT5', now() - interval 5 day, null, null, now())");
    }

    @Test
    public void listsAndExportsTheActivityWithTheCustomersName() throws Exception {
        insertRows();
        String token = managerToken(1L);
        // The name is first_name followed by last_name, so first "Bob" and last "Fox" give "Bob
        // Fox". A row with null times is still listed.
        postJson("/manage/service/account/trading/activity/list", token, "{\"page\":{\"page\":1,\"row\":100}}")
                .andExpect(jsonPath("$.data[?(@.id == 920602)].login").value(920302))
                .andExpect(jsonPath("$.data[?(@.id == 920602)].platform").value("MT5"))
                .andExpect(jsonPath("$.data[?(@.id == 920602)].name").value("Bob Fox"))
                .andExpect(jsonPath("$.data[?(@.id == 920601)].name").value("Ada Ray"));
        // The export is sent an empty body with no page and still returns row 920601 with its
        // name.
        postJson("/manage/service/account/trading/activity/export", token, "{}")
                .andExpect(jsonPath("$.data[?(@.id == 920601)].login").value(920301))
                .andExpect(jsonPath("$.data[?(@.id == 920601)].name").value("Ada Ray"));
    }
}
