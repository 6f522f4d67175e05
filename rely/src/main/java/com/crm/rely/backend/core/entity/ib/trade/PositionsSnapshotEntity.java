/*
 * Swap snapshot of one position: ticket, login, platform, symbol and Float swaps; getInstance
 * returns a new instance with every field null.
 */
package com.crm.rely.backend.core.entity.ib.trade;

import lombok.Data;

/**
 * 持仓利息快照
 */
@Data
public class PositionsSnapshotEntity {
    private Long ticket;
    private Long login;
    private String platform;
    private String symbol;
    private Float swaps;

    public static PositionsSnapshotEntity getInstance() {
        return new PositionsSnapshotEntity();
    }
}
