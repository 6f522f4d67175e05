package com.crm.ib.task.service;

/**
 * Takes a positions snapshot, then computes overnight swaps from it, so the snapshot must be taken
 * first.
 */
public interface TradeSwapsService {

    /**
     * 持仓快照
     *
     * @throws Exception 异常
     */
    void positionsSnapshot() throws Exception;

    /**
     * 计算隔夜利息
     *
     * @throws Exception 异常
     */
    void calculateSwapsFromPositionsSnapshot() throws Exception;
}
