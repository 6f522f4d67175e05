-- Tables of the stubs app: the data that the outside services (PAY, CUSTOM wallet, ACTIVITY,
-- manager links, FOLLOW-TASK signals) keep for themselves; customers and logins are the project's
create table if not exists stub_agent_withdraw (
  id bigint auto_increment primary key,
  agent_id bigint not null,
  type varchar(32) not null,
  amount decimal(20,2),
  status int not null,
  detail text,
  add_time datetime not null
);
create table if not exists stub_custom_wallet (
  custom_id bigint primary key,
  balance decimal(20,2) not null
);
create table if not exists stub_custom_wallet_record (
  id bigint auto_increment primary key,
  custom_id bigint not null,
  amount decimal(20,2) not null,
  source varchar(32),
  note varchar(255),
  add_time datetime not null
);
create table if not exists stub_custom_permission_display (
  custom_id bigint primary key,
  user_id bigint,
  permission_display int
);
create table if not exists stub_activity (
  id bigint auto_increment primary key,
  name varchar(255) not null,
  lang varchar(8),
  close_functions varchar(255)
);
create table if not exists stub_activity_login (
  activity_id bigint not null,
  login bigint not null,
  primary key (activity_id, login)
);
create table if not exists stub_market_agent_link (
  id bigint auto_increment primary key,
  name varchar(255),
  url varchar(1024),
  lang varchar(8),
  valid int
);
create table if not exists stub_follow_dw_signal (
  id bigint auto_increment primary key,
  body text not null,
  add_time datetime not null
);
