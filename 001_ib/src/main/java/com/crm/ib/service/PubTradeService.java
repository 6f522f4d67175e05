/*
 * Declares a single Boolean check of whether a login has a position.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.entity.base.SingleLoginEntity;

public interface PubTradeService {

    Boolean existsPosition(SingleLoginEntity entity) throws Exception;
}
