package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.CustomFollowUpListView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 代理客户跟进记录
 */
@Component
public interface CustomFollowUpDao {

    /**
     * 代理客户跟进列表
     * @param entity
     * @return
     */
    List<CustomFollowUpListView> listReport(BaseIbReportListEntity entity);

    /**
     * 代理客户跟进统计
     * @param entity
     * @return
     */
    Integer countReport(BaseIbReportListEntity entity);
}
