/*
 * Agent profile held in InfoEntity.ibInfo: ids, ib number, name, stamp, group id, fixed hide
 * value, the list of closed function names, and add time.
 */
package com.crm.rely.backend.core.entity.custom.info;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 登录用户的代理(IB)信息
 */
@Data
public class IbInfoEntity {
    private Long id;
    private Long cId;
    private String ibNo;
    private String name;
    private String stamp;
    private Long groupId;
    private Integer fixedHide;
    private List<String> closeFunctions;
    private Date addTime;
}
