package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.mam.MamListSearchEntity;
import com.crm.rely.backend.core.entity.pamm.PammInfoListEntity;
import com.crm.rely.backend.core.pojo.view.MamListView;
import com.crm.rely.backend.core.pojo.view.PammInfoView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 拥有的MAM账户相关
 *
 */
@Component
public interface MamListDao {

    /**
     * 获取MAM账户列表计数
     *
     * @param entity
     * @return
     */
    Integer countBySearch(MamListSearchEntity entity);

    /**
     * 获取MAM账户列表
     *
     * @param entity
     * @return
     */
    List<MamListView> listBySearch(MamListSearchEntity entity);

    /**
     * 获取所有mam账号
     *
     * @return 返回mam账号
     */
    List<Long> getAllMamLogin();

    /**
     * 获取PAMM账户列表计数
     *
     * @param entity
     * @return
     */
    Integer countPammBySearch(PammInfoListEntity entity);

    /**
     * 获取PAMM账户列表
     *
     * @param entity
     * @return
     */
    List<PammInfoView> listPammBySearch(PammInfoListEntity entity);
}
