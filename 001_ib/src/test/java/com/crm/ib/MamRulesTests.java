/*
 * Checks the rules around MAM/PAMM links and the notice mails that approvals send.
 * `insertAgentAndLogin` writes an agent with its own customer record and a second customer who
 * owns login 840531. Each test then drives an agent or manager endpoint and checks the resulting
 * rows and mails. `assertMailReached` looks through the messages the tests' mail server has
 * received. `clean` deletes by id range and also by mam_id and apply_id, because rows the service
 * creates during a test carry generated ids but point back at fixture ids.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * Rules of MAM/PAMM links and their mails (ids 840000-849999); the mails reach the tests' SMTP server.
 */
public class MamRulesTests extends IbTestBase {

    /**
     * Runs before and after each test. mam_subs_apply rows are also matched by mam_id, and
     * mam_list rows by apply_id, so the link requests and lists the endpoints create are removed
     * as well.
     */
    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id between 840000 and 849999");
        jdbcTemplate.update("delete from custom_info where id between 840000 and 849999");
        jdbcTemplate.update("delete from custom_login where id between 840000 and 849999");
        jdbcTemplate.update("delete from mam_subs_apply where id between 840000 and 849999 or mam_id between 840000 and 849999");
        jdbcTemplate.update("delete from mam_list where id between 840000 and 849999 or apply_id between 840000 and 849999");
        jdbcTemplate.update("delete from mam_apply where id between 840000 and 849999");
    }

    /** Agent A 840001 (customer 840101) and its customer 840103 with the login 840531. */
    private void insertAgentAndLogin() {
        jdbcTemplate.update("insert into custom_info (id, c_id, ib_id, country, email, first_name, last_name, status, add_time) values"
                + " (840101, 840201, 840001, 'GB', 'h4a@example.com', 'Ada', 'Ray', 2, now()),"
                + " (840103, 840203, null, 'GB', 'h4c@example.com', 'Cy', 'Day', 2, now())");
        jdbcTemplate.update("insert into user_info (id, username, password, role_id, valid, custom_id, c_id, ib_no, stamp,"
                + " balance, frozen, group_id, fixed_hide, add_time) values"
                + " (840001, 'h4a@example.com', 'Secret#1', -1, 1, 840101, 840201, 'IB840001', '84', 0, 0, 1, 0, now())");
        jdbcTemplate.update("insert into custom_login (id, login, platform, agent_id, custom_id, c_id, add_time)"
                + " values (840531, 840531, 'MT4', 840001, 840103, 840203, now())");
    }

    /**
     * Passes on the first received message whose first recipient equals the address and whose body
     * contains the text, and fails if none matches. Only the first recipient of each message is
     * compared.
     */
    private void assertMailReached(String address, String text) throws Exception {
        for (MimeMessage message : mail.getReceivedMessages()) {
            if (message.getAllRecipients()[0].toString().equals(address) && GreenMailUtil.getBody(message).contains(text)) {
                return;
            }
        }
        fail("no mail to " + address + " naming " + text);
    }

    @Test
    public void aLoginIsLinkedToAPmOnlyOnceAtATime() throws Exception {
        insertAgentAndLogin();
        // A type-3 list entry with no login, owned by agent 840001, to which the customer's login
        // is linked.
        jdbcTemplate.update("insert into mam_list (id, agent_id, platform, type, add_time) values (840801, 840001, 'MT4', 3, now())");
        String token = agentToken("h4a@example.com", "Secret#1");
        String body = "{\"mamId\":840801,\"type\":1,\"subs\":[840531]}";
        postTomcat("/mam/subs/apply", token, body).andExpect(jsonPath("$.code").value(200));
        // The identical second request is refused with code 500, and only one link request row is
        // kept.
        postTomcat("/mam/subs/apply", token, body).andExpect(jsonPath("$.code").value(500));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from mam_subs_apply where mam_id = 840801", Integer.class).intValue());
    }

    @Test
    public void approvingALinkSendsTheCustomerANotice() throws Exception {
        insertAgentAndLogin();
        // A list entry under agent 840001. The link request below has custom_confirm 1 and status
        // 1, which the approval needs.
        jdbcTemplate.update("insert into mam_list (id, agent_id, login, platform, type, add_time) values (840802, 840001, 840802, 'MT4', 1, now())");
        jdbcTemplate.update("insert into mam_subs_apply (id, agent_id, mam_id, mam, platform, sub, type, custom_confirm, status)"
                + " values (840901, 840001, 840802, 840802, 'MT4', 840531, 1, 1, 1)");
        postJson("/manage/service/mam/subs/approve", managerToken(840001L), "{\"id\":840901,\"status\":2}")
                .andExpect(jsonPath("$.code").value(200));
        assertEquals(2, jdbcTemplate.queryForObject("select status from mam_subs_apply where id = 840901", Integer.class).intValue());
        assertMailReached("h4c@example.com", "840531");
    }

    @Test
    public void approvingAPmApplicationFindsItsMailTemplate() throws Exception {
        insertAgentAndLogin();
        // A pending application of type 3 whose owner and account are both login 840531.
        jdbcTemplate.update("insert into mam_apply (id, agent_id, owner_id, account_id, platform, type, status, add_time)"
                + " values (840701, 840001, 840531, 840531, 'MT4', 3, 1, now())");
        postJson("/manage/service/mam/apply/approve", managerToken(840001L), "{\"id\":840701,\"status\":2,\"pmNo\":1}")
                .andExpect(jsonPath("$.code").value(200));
        // Approval creates exactly one list entry that points back at the application, and mails
        // the agent.
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from mam_list where apply_id = 840701", Integer.class).intValue());
        assertMailReached("h4a@example.com", "840531");
    }
}
