/*
 * Maps valid custom groups by String key to their rows, covering either all valid groups or only
 * those that carry standard rebate data.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.CustomGroupTable;

import java.util.Map;

public interface CustomGroupService {

    Map<String, CustomGroupTable> mapAllValid() throws Exception;

    /**
     * 获取所有有效的自定义组的标准返佣数据
     * @return 自定义组的标准返佣数据
     * @throws Exception Exception
     */
    Map<String, CustomGroupTable> mapAllStandardRebateValid() throws Exception;

}
