package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 跟单订阅
 */
@Component
public interface FollowDealSubscribeDao {

    /**
     * 根据状态和订阅登陆号查询订阅记录
     * @param status
     * @param logins
     * @return
     */
    FollowDealSubscribeTable findBySubscribeLogin(@Param("status") Integer status, @Param("logins") List<Long> logins);
}
