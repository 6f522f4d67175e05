/*
 * Serves MAM account list queries and deletions. getList counts matching rows first and only
 * fetches the page when there are any. It turns each view into a DTO with translated names, then
 * fills balance and equity from one batched account lookup keyed by login. The validate and lookup
 * methods query the list repository by login and agent. Both delete methods run in a transaction
 * that rolls back on any exception, so a refusal in deletePm also undoes rows it archived earlier
 * in the same call.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.MamListDao;
import com.crm.ib.dao.repository.MamApplyRepository;
import com.crm.ib.dao.repository.MamListDeleteRepository;
import com.crm.ib.dao.repository.MamListRepository;
import com.crm.ib.dao.repository.MamSubsApplyRepository;
import com.crm.ib.service.AccountInfoService;
import com.crm.ib.service.MamListService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.mam.MamListDto;
import com.crm.rely.backend.core.entity.base.BaseDeleteEntities;
import com.crm.rely.backend.core.entity.mam.MamListSearchEntity;
import com.crm.rely.backend.core.pojo.table.MamListDeleteTable;
import com.crm.rely.backend.core.pojo.table.MamListTable;
import com.crm.rely.backend.core.pojo.view.MamListView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class MamListServiceImpl implements MamListService {

    @Autowired
    private MamListDao mamListDao;

    @Autowired
    private AccountInfoService accountInfoService;

    @Autowired
    private MamListRepository mamListRepository;

    @Autowired
    private MamListDeleteRepository mamListDeleteRepository;

    @Autowired
    private MamSubsApplyRepository mamSubsApplyRepository;

    @Autowired
    private MamApplyRepository mamApplyRepository;

    @Override
    public BaseResultWithPagerDto<List<MamListDto>> getList(MamListSearchEntity entity) throws Exception {
        // The count decides the path: null or zero skips the list query and returns a success
        // result with no data and no pager.
        Integer count = mamListDao.countBySearch(entity);
        BaseResultWithPagerDto<List<MamListDto>> result;
        if(count == null || count == 0){
            result = new BaseResultWithPagerDto(200, "success");
        }else{
            // Paging info is built from the requested page and the total count, not from the size
            // of the fetched list.
            PageDto pageDto = FormatPage.format(entity.getPage(), count);
            List<MamListView> views = mamListDao.listBySearch(entity);
            List<MamListDto> dtos = Lists.newArrayList();
            // Logins are gathered during the first pass so that account figures can be fetched in
            // one call instead of one per row.
            List<Long> logins = Lists.newArrayList();
            MamListDto dto;
            for(MamListView view : views){
                dto = new MamListDto();
                BeanUtils.copyProperties(view, dto);
                dto.setTypeName(TranslateUtil.mamTypeToName(dto.getType()));
                // Commission is not matched by property name; it is taken from the view's comPoint
                // value.
                dto.setCommission(view.getComPoint());

                logins.add(dto.getLogin());

                // Account type and identity type names are set only for positive codes; a null or
                // zero code leaves the name unset.
                if(dto.getAccountType() != null && dto.getAccountType() > 0L){
                    dto.setAccountTypeName(TranslateUtil.groupTypeToName(dto.getAccountType()));
                }

                if(!Strings.isNullOrEmpty(view.getCloseFunctions())){
                    // A comma-separated string such as "a,b" becomes the list [a, b]; a null or
                    // empty string leaves the field as it was after the copy.
                    dto.setCloseFunctions(Arrays.asList(view.getCloseFunctions().split(",")));
                }
                
                if(dto.getIdentityType() != null && dto.getIdentityType() > 0){
                    dto.setIdentityTypeName(TranslateUtil.identityTypeToName(dto.getIdentityType()));
                }

                dtos.add(dto);
            }

            Map<Long, AccountInfoDto> accountInfoDtoMap = accountInfoService.mapCustomInfoDtoByLogins(logins);
            AccountInfoDto accountInfoDto;
            for(MamListDto dtoItem : dtos){
                // A row whose login has no entry in the map keeps balance and equity as they were
                // after the property copy.
                accountInfoDto = accountInfoDtoMap.get(dtoItem.getLogin());
                if(accountInfoDto != null){
                    dtoItem.setBalance(accountInfoDto.getBalance());
                    dtoItem.setEquity(accountInfoDto.getEquity());
                }
            }
            result = new BaseResultWithPagerDto(200, "success", dtos, pageDto);
        }

        return result;
    }

    @Override
    public Boolean mamLoginValidate(Long login, Long agentId) throws Exception {
        Integer count = mamListRepository.countByLoginAndAgentId(login, agentId);
        // Returns true when no row links this login to this agent, so a null or zero count means
        // the login is still free.
        return count == null || count <= 0;
    }

    @Override
    public MamListTable getMamLogin(Long login, Long agentId) throws Exception {
        return mamListRepository.getFirstByLoginAndAgentId(login, agentId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> deleteByBatch(BaseDeleteEntities entities) throws Exception {
        // The incoming ids are matched against the login column, so here they are treated as
        // logins.
        List<MamListTable> tables = mamListRepository.findAllByLoginIn(entities.getIds());
        if(CollectionUtils.isEmpty(tables)){
            return BaseResultDto.success();
        }else{
            // When nothing matches, success is returned without touching the repository.
            mamListRepository.deleteInBatch(tables);
        }
        return BaseResultDto.success();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Boolean> deletePm(BaseDeleteEntities entities) throws Exception {
        // Here the ids are matched against applyId, unlike deleteByBatch, which matches logins.
        List<MamListTable> tables = mamListRepository.findAllByApplyIdIn(entities.getIds());
        if(CollectionUtils.isEmpty(tables)){
            return BaseResultDto.success(true);
        }else{
            // Rows of any other type are left in place, and the result is true either way.
            for (MamListTable table : tables) {
                // only type 3 entries are archived to the delete table and removed
                if(table.getType() == 3){
                    // A non-empty subs value means sub accounts are still attached; throwing rolls
                    // back any rows archived earlier in this loop.
                    if (!StringUtils.isEmpty(table.getSubs())) {
                        throw new ServiceException("名下有子账号，不能删除");
                    }
                    // Pending sub account join or withdraw applications, counted by the apply
                    // status, also block deletion; a null count is treated as none.
                    Integer applyExistsCount = mamSubsApplyRepository.countByMamIdAndStatus(table.getId(), Constants.APPLY_STATUS);
                    if(applyExistsCount != null && applyExistsCount >= 1){
                        throw new ServiceException("名下有子账号挂入和撤销申请，不能删除");
                    }

                    MamListDeleteTable deleteTable = new MamListDeleteTable();
                    // The archived copy keeps every copied column of the row and adds who deleted
                    // it, when, and from which IP, all taken from the request.
                    BeanUtils.copyProperties(table, deleteTable);
                    deleteTable.setModifyUser(entities.getModifyUser());
                    deleteTable.setModifyTime(entities.getModifyTime());
                    deleteTable.setModifyIp(entities.getModifyIp());

                    mamListDeleteRepository.save(deleteTable);
                    mamListRepository.delete(table.getId());
                }
            }
            return BaseResultDto.success(true);
        }
    }

}
