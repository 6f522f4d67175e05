package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.mam.MamLeverageApplyListEntity;
import com.crm.rely.backend.core.pojo.view.MamLeverageApplyView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * MAM杠杆申请基础功能
 */
@Component
public interface MamLeverageApplyDao {

    /**
     * 读取MAM杠杆申请列表统计
     * <p>
     *
     * @param entity
     * @return
     */
    public Integer countSearch(MamLeverageApplyListEntity entity);

    /**
     * 读取MAM杠杆申请列表
     * <p>
     *
     * @param entity
     * @return
     */
    public List<MamLeverageApplyView> listSearch(MamLeverageApplyListEntity entity);


}
