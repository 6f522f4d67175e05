/*
 * Pairs a list of ids with a single Integer hide value.
 */
package com.crm.rely.backend.core.entity.custom.info;

import java.util.List;
import lombok.Data;

/**
 * ib端更新下线隐藏 (转交客户服务)
 */
@Data
public class CustomInfoUpdateHideEntity {
    private List<Long> ids;
    private Integer hide;
}
