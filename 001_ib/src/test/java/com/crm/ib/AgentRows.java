package com.crm.ib;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.jdbc.core.JdbcTemplate;

import com.crm.rely.backend.util.DateUtil;

/**
 * Rows in the 920000-929999 range: agent N is user_info N with custom_info N + 100 (c_id N + 200), signing in as
 * "aN@h9.test" / "Secret#1"; logins and other rows take ids from 920300 up.
 */
final class AgentRows {

    static final String PASSWORD = "Secret#1";

    private AgentRows() {
    }

    static void agent(JdbcTemplate jdbc, long id, String stamp, Long pid, String country) {
        jdbc.update("insert into custom_info (id, c_id, country, email, first_name, last_name, status, ib_id, add_time)"
                + " values (?, ?, ?, ?, 'Ann', ?, 2, ?, now())", id + 100, id + 200, country, email(id), "Lee" + id, id);
        jdbc.update("insert into user_info (id, username, password, role_id, valid, custom_id, c_id, ib_no, name, stamp, pid,"
                + " balance, frozen, group_id, fixed_hide, add_time) values (?, ?, ?, -1, 1, ?, ?, ?, ?, ?, ?, 0, 0, 1, 0, now())",
                id, email(id), PASSWORD, id + 100, id + 200, "IB" + id, "Ann Lee" + id, stamp, pid);
    }

    static String email(long id) {
        return "a" + id + "@h9.test";
    }

    /** A trading login of a customer of the agent. */
    static void login(JdbcTemplate jdbc, long login, String platform, long agentId, Long customId, long type, float comPoint) {
        jdbc.update("insert into custom_login (id, login, platform, agent_id, custom_id, c_id, type, com_point, group_code,"
                + " leverage, currency, valid, hide, login_status, add_time) values (?, ?, ?, ?, ?, ?, ?, ?, 'g-h9', 100, 'USD', 1, 0, 1, now())",
                login, login, platform, agentId, customId, customId == null ? null : customId + 100, type, comPoint);
    }

    /** The month table of the platform's trade history for the day, made as the task service makes it. */
    static String historyTable(JdbcTemplate jdbc, String platform, Date day) {
        String table = "trade_history_" + platform.toLowerCase() + "_" + new SimpleDateFormat("yyyyMM").format(day);
        jdbc.execute("create table if not exists " + table + " like trade_history_" + platform.toLowerCase());
        return table;
    }

    /** A closed trade in the month table of its close day, daysBack days before today (1 a.m.). */
    static void trade(JdbcTemplate jdbc, String platform, long id, long login, long agentId, int daysBack, float volume, float profit) {
        Date day = DateUtil.addDate(new Date(), -daysBack);
        jdbc.update("insert into " + historyTable(jdbc, platform, day) + " (id, `order`, login, agent_id, custom_id, symbol, cmd, volume,"
                + " profit, commission, storage, open_time, close_time) values (?, ?, ?, ?, ?, 'EURUSD', 0, ?, ?, 0, 0,"
                + " curdate() - interval ? day, curdate() + interval 1 hour - interval ? day)",
                id, id, login, agentId, agentId + 100, volume, profit, daysBack, daysBack);
    }

    /** Deletes the agents, customers and logins of the range. */
    static void clean(JdbcTemplate jdbc) {
        jdbc.update("delete from custom_login where id between 920000 and 929999 or login between 920000 and 929999");
        jdbc.update("delete from custom_info where id between 920000 and 929999");
        jdbc.update("delete from user_info where id between 920000 and 929999");
        for (String table : jdbc.queryForList("select table_name from information_schema.tables where table_schema = database()"
                + " and table_name like 'trade\\_history\\_mt_\\_______'", String.class)) {
            jdbc.update("delete from " + table + " where id between 920000 and 929999");
        }
    }
}
