package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.mam.MamApplyListEntity;
import com.crm.rely.backend.core.pojo.view.MamApplyView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * MAM账户申请相关
 *
 */
@Component
public interface MamApplyDao {

    /**
     * 申请MAM账号的列表计数
     *
     * @param entity
     * @return
     */
    Integer countSearch(MamApplyListEntity entity) throws Exception;

    /**
     * 申请MAM账号列表
     *
     * @param entity
     * @return
     */
    List<MamApplyView> listSearch(MamApplyListEntity entity) throws Exception;

    /**
     * 根据ownerId或accountId在状态中计数
     *
     * @param ownerId
     * @param accountId
     * @param status
     * @return
     */
    Integer countByOwnerIdOrAccountIdInStatus(@Param("ownerId") Long ownerId, @Param("accountId") Long accountId, @Param("status") List<Integer> status);
}
