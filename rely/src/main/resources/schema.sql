-- Tables that the services read but no code or entity creates: the platforms' account/trade data, agent withdrawals, D/W exclusions, the daily volume supply records and ACTIVITY-SERVICE's activity applications
CREATE TABLE IF NOT EXISTS account_view_MT4 (
  login bigint,
  balance decimal(20,4),
  equity decimal(20,4),
  margin decimal(20,4),
  credit decimal(20,4),
  floating decimal(20,4)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS account_view_MT5 LIKE account_view_MT4;

CREATE TABLE IF NOT EXISTS trade_view_MT4 (
  `order` bigint,
  login bigint,
  comment varchar(255),
  symbol varchar(255),
  cmd int,
  volume float,
  open_time datetime,
  open_price float,
  close_time datetime,
  close_price float,
  profit float,
  commission float,
  storage float
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS trade_view_MT5 LIKE trade_view_MT4;

CREATE TABLE IF NOT EXISTS trade_history_mt5 (
  id bigint auto_increment primary key,
  `order` bigint,
  login bigint,
  agent_id bigint,
  c_id bigint,
  custom_id bigint,
  sales_id bigint,
  id_stamp varchar(255),
  group_code varchar(255),
  group_type bigint,
  symbol varchar(255),
  symbol_type bigint,
  cmd int,
  volume float,
  open_time datetime,
  open_price float,
  close_time datetime,
  close_price float,
  profit float,
  commission float,
  storage float
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS trade_position_mt4 (
  `order` bigint,
  login bigint,
  agent_id bigint,
  symbol varchar(255),
  cmd int,
  volume float,
  open_time datetime,
  profit float,
  commission float,
  storage float
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS trade_position_mt5 LIKE trade_position_mt4;

CREATE TABLE IF NOT EXISTS trade_pending_mt4 (
  `order` bigint,
  login bigint,
  agent_id bigint,
  symbol varchar(255),
  cmd int,
  volume float,
  open_time datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS trade_pending_mt5 LIKE trade_pending_mt4;

CREATE TABLE IF NOT EXISTS trade_pending_history_mt4 (
  `order` bigint,
  login bigint,
  agent_id bigint,
  symbol varchar(255),
  cmd int,
  volume float,
  open_time datetime,
  close_time datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS trade_pending_history_mt5 LIKE trade_pending_history_mt4;

CREATE TABLE IF NOT EXISTS finance_agent_withdrawal (
  id bigint auto_increment primary key,
  serial varchar(255),
  agent_id bigint,
  amount decimal(20,4),
  balance_type int,
  submit_time datetime,
  callback_time datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_dw_exclude (
  login bigint
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS supply_daily_volume_mt4 (
  id bigint auto_increment primary key,
  ticket bigint,
  ticket_time datetime,
  add_time datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS supply_daily_volume_mt5 LIKE supply_daily_volume_mt4;

-- ACTIVITY-SERVICE's activity applications: type 1 daily promotion (apply), 2 surplus, 3 monthly, 4 dollar, 5 give (lots),
-- 6 deposit give, status 1 processing, 2 passed, 3 rejected, 4 completed
CREATE TABLE IF NOT EXISTS activity_apply (
  id bigint auto_increment primary key,
  type int,
  login bigint,
  platform varchar(255),
  status int,
  add_time datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- custom_operate_record of an existing database: old/new values as text (Hibernate's update does not widen a column)
ALTER TABLE IF EXISTS custom_operate_record MODIFY old_value text, MODIFY new_value text;
