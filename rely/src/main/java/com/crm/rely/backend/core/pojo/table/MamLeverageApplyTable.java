package com.crm.rely.backend.core.pojo.table;

public class MamLeverageApplyTable {
}
