package com.crm.ib;

import org.junit.After;
import org.junit.Before;

/**
 * Agents (user_info + custom_info) with ids, logins and stamps in 910000-919999 / "91..", removed before and after
 * each test together with the rows the jobs write for them.
 */
public abstract class AgentRowsTestBase extends IbTestBase {

    /** The first page of ten rows, as a JSON member and as a body. */
    protected static final String P = "\"page\":{\"page\":1,\"row\":10}";
    protected static final String PAGE = "{" + P + "}";
    /** A page wide enough for lists over whole tables, whose rows the tests pick by id. */
    protected static final String WIDE = "{\"page\":{\"page\":1,\"row\":500}}";

    private static final String[] CLEAN = {"user_info id", "custom_info id", "custom_login login", "account_view_MT4 login",
            "account_view_MT5 login", "account_pc_exclude login", "account_belong_change login", "agent_belong_change agent_id",
            "agent_apply custom_id", "agent_balance_record agent_id", "agent_balance_frozen agent_id", "agent_balance_transfer agent_id",
            "agent_balance_commission_transfer withdraw_agent_id", "agent_commission_change agent_id",
            "finance_agent_withdrawal agent_id", "finance_rate id", "agent_level id", "agent_custom_link ib_id",
            "customlink_code ib_id", "agent_hidden_point agent_id", "agent_point agent_id", "agent_point_record agent_id",
            "sys_point id", "sys_point agent_id", "agent_point_union agent_id", "agent_point_union_specific agent_id",
            "custom_group_category id", "agent_pc_exclude id", "custom_operate_record custom_id", "sys_login_type id", "sys_config id", "sys_area id",
            "agent_custom_exclude id", "user_role id"};

    @Before
    @After
    public void cleanRows() {
        for (String clean : CLEAN) {
            String[] tc = clean.split(" ");
            jdbcTemplate.update("delete from " + tc[0] + " where " + tc[1] + " between 910000 and 919999");
        }
    }

    /** An agent that can sign in as "h7-{id}@example.com" / "Pw#1"; its customer has the same id and c_id. */
    protected void agent(long id, Long pid, String stamp, float balance) {
        jdbcTemplate.update("insert into custom_info (id, c_id, ib_id, agent_id, country, email, first_name, last_name, status,"
                + " exclude_show_login_types, add_time) values (?, ?, ?, ?, 'GB', ?, 'Ada', ?, 2, '2,3', now())",
                id, id, id, pid, "h7-" + id + "@example.com", "Ray" + id);
        jdbcTemplate.update("insert into user_info (id, username, password, role_id, valid, custom_id, c_id, ib_no, name, stamp, pid,"
                + " balance, frozen, group_id, area_id, fixed_hide, hide, add_time) values (?, ?, 'Pw#1', -1, 1, ?, ?, ?, ?, ?, ?, ?, 0, 1,"
                + " 1, 0, 0, now())", id, "h7-" + id + "@example.com", id, id, "IB" + id, "Ada Ray" + id, stamp, pid, balance);
    }

    protected String signIn(long id) throws Exception {
        return agentToken("h7-" + id + "@example.com", "Pw#1");
    }
}
