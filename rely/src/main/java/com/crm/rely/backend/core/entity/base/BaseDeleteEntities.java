/*
 * Batch delete request: the ids to remove plus the IP, time and user of the modification.
 */
package com.crm.rely.backend.core.entity.base;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 批量删除请求: id列表与修改人信息
 */
@Data
public class BaseDeleteEntities {
    private List<Long> ids;
    private String modifyIp;
    private Date modifyTime;
    private Long modifyUser;
}
