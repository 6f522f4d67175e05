/*
 * Requests a new Float share percent for the MAM list row mamListId.
 */
package com.crm.rely.backend.core.entity.mam;

import lombok.Data;

/**
 * PM 分成比例变更申请
 */
@Data
public class MamPmPercentChangeAddEntity {
    private Long mamListId;
    private Float percent;
}
