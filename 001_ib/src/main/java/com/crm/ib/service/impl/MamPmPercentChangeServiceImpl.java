/*
 * Records a request to change the percent of a PM-type MAM list entry. addPercentChange refuses a
 * second request while one is still in apply status. It checks that the list entry is PM type and
 * that its agent's user record is found. It then stores a new change row in apply status holding
 * both the old and the new percent, inside a transaction rolled back on any exception.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.repository.MamListRepository;
import com.crm.ib.dao.repository.MamPmPercentChangeRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.MamPmPercentChangeService;
import com.crm.rely.backend.core.entity.mam.MamPmPercentChangeAddEntity;
import com.crm.rely.backend.core.enums.CommonStatusType;
import com.crm.rely.backend.core.enums.MamType;
import com.crm.rely.backend.core.pojo.table.MamListTable;
import com.crm.rely.backend.core.pojo.table.MamPmPercentChangeTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MamPmPercentChangeServiceImpl implements MamPmPercentChangeService {

    @Autowired
    private MamPmPercentChangeRepository mamPmPercentChangeRepository;

    @Autowired
    private MamListRepository mamListRepository;

    @Autowired
    private UserInfoRepository userInfoRepository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean addPercentChange(MamPmPercentChangeAddEntity entity) throws Exception {
        // Only one pending change per list entry is allowed; a null count is treated as none.
        Integer exists = mamPmPercentChangeRepository.countByMamListIdAndStatus(entity.getMamListId(), CommonStatusType.APPLY.getCode());
        if(exists != null && exists >= 1){
            throw new ServiceException("apply_exists");
        }

        MamListTable mamListTable = mamListRepository.getOne(entity.getMamListId());
        if(mamListTable == null){
            throw new ServiceException("info_not_found");
        }

        if(mamListTable.getType() != MamType.PM.getCode()){
            throw new ServiceException("parameter_error");
        }

        // The agent's user record supplies the cId and ibNo stored on the change row.
        UserInfoTable userInfoTable = userInfoRepository.getOne(mamListTable.getAgentId());
        if(userInfoTable == null){
            throw new ServiceException("parameter_error");
        }

        MamPmPercentChangeTable table = new MamPmPercentChangeTable();
        // Properties are copied from the request first; agent, account, owner and percents are
        // then set from the list entry, so they override anything that was copied.
        BeanUtils.copyProperties(entity, table);
        table.setAgentId(mamListTable.getAgentId());
        table.setAccountId(mamListTable.getAccountId());
        table.setOwnerId(mamListTable.getOwnerId());
        // oldPercent is the entry's current percent; the list entry itself is not updated here,
        // and only the change request is saved.
        table.setOldPercent(mamListTable.getPercent());
        table.setNewPercent(entity.getPercent());

        table.setCId(userInfoTable.getCId());
        table.setIbNo(userInfoTable.getIbNo());

        table.setStatus(CommonStatusType.APPLY.getCode());
        mamPmPercentChangeRepository.save(table);
        return true;

    }
}
