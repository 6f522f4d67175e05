package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.mam.MamPwdResetListEntity;
import com.crm.rely.backend.core.pojo.view.MamPwdResetView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * MAM密码重置申请类
 */
@Component
public interface MamPwdResetDao {
    /**
     * mam密码重置申请列表计数
     *
     * @param entity
     * @return
     */
    Integer countSearch(MamPwdResetListEntity entity);

    /**
     * mam密码重置申请列表
     *
     * @param entity
     * @return
     */
    List<MamPwdResetView> listSearch(MamPwdResetListEntity entity);
}
