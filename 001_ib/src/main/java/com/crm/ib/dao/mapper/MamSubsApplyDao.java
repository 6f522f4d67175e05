package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.mam.MamSubsApplyListEntity;
import com.crm.rely.backend.core.pojo.table.MamSubsApplyTable;
import com.crm.rely.backend.core.pojo.view.MamSubsApplyView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * MAM子账号申购或赎回申请
 */
@Component
public interface MamSubsApplyDao {

    /**
     * MAM申购与赎回申请列表统计
     *
     * @param entity
     * @return
     */
    Integer countSearch(MamSubsApplyListEntity entity);

    /**
     * MAM申购与赎回申请列表
     *
     * @param entity
     * @return
     */
    List<MamSubsApplyView> listSearch(MamSubsApplyListEntity entity);

    /**
     * 批量保存
     *
     * @param table
     */
    void batchSave(List<MamSubsApplyTable> table);

    /**
     * 根据mamId和状态和子账号查询记录数
     *
     * @param mamId
     * @param status
     * @param subs
     * @return
     */
    int countByMamAndStatusAndSubs(@Param("mamId") Long mamId, @Param("status") Integer status, @Param("subs") List<Long> subs);


}
