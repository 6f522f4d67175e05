package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeListEntity;
import com.crm.rely.backend.core.pojo.view.AccountBelongChangeView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 账户归属变更
 */
@Component
public interface AccountBelongChangeDao {
    /**
     * 根据id查询账户归属变更
     * @param id
     * @return
     */
    AccountBelongChangeView getById(Long id);

    /**
     * 简单分页查询账户归属变更
     * @param entity
     * @return
     */
    List<AccountBelongChangeView> getList(AccountBelongChangeListEntity entity);

    /**
     * 统计简单分页查询账户归属变更
     * @param entity
     * @return
     */
    Integer countList(AccountBelongChangeListEntity entity);
}
