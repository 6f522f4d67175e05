package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.mam.MamRepwdListEntity;
import com.crm.rely.backend.core.pojo.view.MamRepwdView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * MAM密码重置
 */
@Component
public interface MamRepwdDao {
    /**
     * 密码重置申请列表统计
     *
     * @param entity
     * @return
     */
    Integer countSearch(MamRepwdListEntity entity);

    /**
     * 密码重置申请列表
     *
     * @param entity
     * @return
     */
    List<MamRepwdView> listSearch(MamRepwdListEntity entity);
}
