package com.crm.ib.task.dao.mapper;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * mam相关dao
 *
 */
@Component
public interface MamListDao {

    /**
     * 查询全部mam主账号
     *
     * @return
     */
    List<Long> getAllMamLogin();
}
