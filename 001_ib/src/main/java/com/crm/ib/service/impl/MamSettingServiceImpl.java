/*
 * Records, lists and decides three kinds of MAM account requests: repwd requests, password-reset
 * requests and leverage requests. Each save method looks up the account with mamListService for
 * the requesting agent and copies that account's type and platform onto the request. It then
 * refuses the request if the same agent and login already has one in APPLY_STATUS, and otherwise
 * stores a new row in that status. Each list method counts matches through a DAO, builds the pager
 * and maps the view rows to DTOs with a readable status name. The approve methods load one stored
 * row by id, refuse it once its status is above 1, and write the decision onto that row.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.MamLeverageApplyDao;
import com.crm.ib.dao.mapper.MamPwdResetDao;
import com.crm.ib.dao.mapper.MamRepwdDao;
import com.crm.ib.dao.repository.MamLeverageApplyRepository;
import com.crm.ib.dao.repository.MamPwdResetRepository;
import com.crm.ib.dao.repository.MamRepwdRepository;
import com.crm.ib.service.MamListService;
import com.crm.ib.service.MamSettingService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.mam.MamLeverageApplyDto;
import com.crm.rely.backend.core.dto.mam.MamPwdResetDto;
import com.crm.rely.backend.core.dto.mam.MamRepwdDto;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyAddEntity;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamLeverageApplyListEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetAddEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamPwdResetListEntity;
import com.crm.rely.backend.core.entity.mam.MamRepwdAddEntity;
import com.crm.rely.backend.core.entity.mam.MamRepwdListEntity;
import com.crm.rely.backend.core.pojo.table.MamLeverageApplyTable;
import com.crm.rely.backend.core.pojo.table.MamListTable;
import com.crm.rely.backend.core.pojo.table.MamPwdResetTable;
import com.crm.rely.backend.core.pojo.table.MamRepwdTable;
import com.crm.rely.backend.core.pojo.view.MamLeverageApplyView;
import com.crm.rely.backend.core.pojo.view.MamPwdResetView;
import com.crm.rely.backend.core.pojo.view.MamRepwdView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MamSettingServiceImpl implements MamSettingService {

    /**
     * Each request kind has a repository and a DAO. The repository handles pending counts, lookups
     * by id and saves; the DAO handles search counts and paged search lists.
     */
    @Autowired
    private MamRepwdRepository mamRepwdRepository;
    @Autowired
    private MamRepwdDao mamRepwdDao;

    @Autowired
    private MamPwdResetRepository mamPwdResetRepository;
    @Autowired
    private MamPwdResetDao mamPwdResetDao;

    @Autowired
    private MamLeverageApplyDao mamLeverageApplyDao;
    @Autowired
    private MamLeverageApplyRepository mamLeverageApplyRepository;

    /**
     * Supplies the account row that every save method needs. A null result means the agent may not
     * file requests for that login.
     */
    @Autowired
    private MamListService mamListService;
    
    /**
     * Rejects the request when the login is not found for the agent or when a pending repwd
     * request exists; otherwise stores it as pending.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> saveMamRepwd(MamRepwdAddEntity mamRepwdAddEntity) throws Exception {

        MamListTable mamListTable = mamListService.getMamLogin(mamRepwdAddEntity.getLogin(),mamRepwdAddEntity.getAgentId());
        if(mamListTable==null) throw new ServiceException("not_permit");

        // Account type and platform come from the stored account row and overwrite any values the
        // caller sent. They must be set before the property copy below so they reach the table
        // row.
        mamRepwdAddEntity.setLoginType(mamListTable.getAccountType());
        mamRepwdAddEntity.setPlatform(mamListTable.getPlatform());

        // Counts only rows still in APPLY_STATUS for this agent and login. Decided requests do not
        // block a new one.
        Integer count =
                mamRepwdRepository.countByAgentIdAndStatusAndLogin(mamRepwdAddEntity.getAgentId(), Constants.APPLY_STATUS, mamRepwdAddEntity.getLogin());
        // A single pending row is enough to refuse, so a count of 1 raises apply_exists.
        if (count >= 1) {
            throw new ServiceException("apply_exists");
        }

        MamRepwdTable mamRepwdTable = new MamRepwdTable();
        BeanUtils.copyProperties(mamRepwdAddEntity, mamRepwdTable);
        // Status is set after the copy, so a new row is always pending whatever status the request
        // carried.
        mamRepwdTable.setStatus(Constants.APPLY_STATUS);
        mamRepwdRepository.save(mamRepwdTable);
        return BaseResultDto.success();
    }

    /**
     * Returns one page of repwd requests matching the search entity, plus a pager built from the
     * total match count.
     */
    @Override
    public BaseResultWithPagerDto<List<MamRepwdDto>> mamRepwdList(MamRepwdListEntity mamRepwdListEntity) throws Exception {

        // Counting first lets an empty search skip the list query.
        Integer total = mamRepwdDao.countSearch(mamRepwdListEntity);

        // The pager is built before the early return, so an empty result still carries page data.
        PageDto pageDto = FormatPage.format(mamRepwdListEntity.getPage(), total);

        if (total <= 0) {
            // With no matches the result holds only the pager and no data list.
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }

        List<MamRepwdView> mamRepwdViewList = mamRepwdDao.listSearch(mamRepwdListEntity);

        List<MamRepwdDto> mamRepwdDtoList = Lists.newArrayList();

        for (MamRepwdView mamRepwdView : mamRepwdViewList) {
            MamRepwdDto dto = new MamRepwdDto();
            BeanUtils.copyProperties(mamRepwdView, dto);
            // statusName is derived from the copied numeric status, so it must follow
            // copyProperties.
            dto.setStatusName(TranslateUtil.statusToName(dto.getStatus()));
            mamRepwdDtoList.add(dto);
        }

        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, mamRepwdDtoList);
    }
    

    /**
     * Follows the same steps as saveMamRepwd, but for password-reset requests. Note that this
     * repository's count method takes login before status, unlike the repwd one.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> saveMamPwdReset(MamPwdResetAddEntity mamPwdResetAddEntity) throws Exception {    	
    	MamListTable mamListTable = mamListService.getMamLogin(mamPwdResetAddEntity.getLogin(),mamPwdResetAddEntity.getAgentId());
        if(mamListTable==null) throw new ServiceException("not_permit");

        mamPwdResetAddEntity.setLoginType(mamListTable.getAccountType());
        mamPwdResetAddEntity.setPlatform(mamListTable.getPlatform());
    	
    	Integer count = mamPwdResetRepository.countByAgentIdAndLoginAndStatus(mamPwdResetAddEntity.getAgentId(), mamPwdResetAddEntity.getLogin(), Constants.APPLY_STATUS);
    	
    	if (count >= 1) {
            throw new ServiceException("apply_exists");
        }
    	
    	MamPwdResetTable mamPwdResetTable = new MamPwdResetTable();
    	BeanUtils.copyProperties(mamPwdResetAddEntity, mamPwdResetTable);
    	mamPwdResetTable.setStatus(Constants.APPLY_STATUS);
    	mamPwdResetRepository.save(mamPwdResetTable);
        return BaseResultDto.success();
	}

	/**
	 * Pages password-reset requests the same way mamRepwdList pages repwd requests.
	 */
	@Override
	public BaseResultWithPagerDto<List<MamPwdResetDto>> mamPwdResetList(MamPwdResetListEntity mamPwdResetListEntity) throws Exception {

		Integer total = mamPwdResetDao.countSearch(mamPwdResetListEntity);

		PageDto pageDto = FormatPage.format(mamPwdResetListEntity.getPage(), total);

		if (total <= 0) {
			return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
		}

		List<MamPwdResetView> mamPwdResetViewList = mamPwdResetDao.listSearch(mamPwdResetListEntity);

		List<MamPwdResetDto> dtos = Lists.newArrayList();
		for (MamPwdResetView view : mamPwdResetViewList) {
			MamPwdResetDto dto = new MamPwdResetDto();
			BeanUtils.copyProperties(view, dto);
			dto.setStatusName(TranslateUtil.statusToName(dto.getStatus()));
			dtos.add(dto);
		}

		return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
	}

	/**
	 * Writes the approver's decision onto one pending password-reset row, and its passwords too
	 * when it is passed.
	 */
	@Override
    @Transactional(rollbackFor = Exception.class)
	public BaseResultDto<Object> mamPwdResetApprove(MamPwdResetApproveEntity mamPwdResetApproveEntity) throws Exception {
		MamPwdResetTable table = mamPwdResetRepository.findOne(mamPwdResetApproveEntity.getId());
        // An unknown id raises info_not_found before anything is changed.
        if (table == null) {
            throw new ServiceException("info_not_found");
        }
        // Only rows with status 1 or lower can be decided. A row at status 2 or higher raises
        // apply_can_not_approve, so a decision is never written twice.
        if (table.getStatus() > 1) {
            throw new ServiceException("apply_can_not_approve");
        }
        // The new status is taken from the request as given, and the approval time, description
        // and user are recorded for any outcome.
        table.setStatus(mamPwdResetApproveEntity.getStatus());
        table.setApproveTime(mamPwdResetApproveEntity.getApproveTime());
        table.setApproveDesc(mamPwdResetApproveEntity.getApproveDesc());
        table.setApproveUser(mamPwdResetApproveEntity.getApproveUser());
        // Passwords are stored only when the new status equals PASSED_STATUS. Any other outcome
        // leaves the stored password fields unchanged.
        if(mamPwdResetApproveEntity.getStatus().equals(Constants.PASSED_STATUS)){
        	table.setReadPwd(mamPwdResetApproveEntity.getReadPwd());
        	table.setTradePwd(mamPwdResetApproveEntity.getTradePwd());
        }
        mamPwdResetRepository.save(table);
        return BaseResultDto.success();
	}
    
	/**
	 * Follows the same steps as the other save methods, but for leverage requests: it checks the
	 * account for the agent, rejects a duplicate pending request and stores the new one as
	 * pending.
	 */
	@Override
    @Transactional(rollbackFor = Exception.class)
	public BaseResultDto<Object> saveMamLeverageApply(MamLeverageApplyAddEntity mamLeverageApplyAddEntity) throws Exception {
		MamListTable mamListTable = mamListService.getMamLogin(mamLeverageApplyAddEntity.getLogin(),mamLeverageApplyAddEntity.getAgentId());
        if(mamListTable==null) throw new ServiceException("not_permit");

        mamLeverageApplyAddEntity.setLoginType(mamListTable.getAccountType());
        mamLeverageApplyAddEntity.setPlatform(mamListTable.getPlatform());

		Integer count = mamLeverageApplyRepository.countByAgentIdAndLoginAndStatus(mamLeverageApplyAddEntity.getAgentId(), mamLeverageApplyAddEntity.getLogin(), Constants.APPLY_STATUS);
		if (count >= 1) {
		    throw new ServiceException("apply_exists");
		}
		MamLeverageApplyTable mamLeverageApplyTable = new MamLeverageApplyTable();
		BeanUtils.copyProperties(mamLeverageApplyAddEntity, mamLeverageApplyTable);
		mamLeverageApplyTable.setStatus(Constants.APPLY_STATUS);
		mamLeverageApplyRepository.save(mamLeverageApplyTable);
		return BaseResultDto.success();
	}
	
	/**
	 * Pages leverage requests with the same count, early return and status-name mapping as the
	 * other list methods.
	 */
	@Override
	public BaseResultWithPagerDto<List<MamLeverageApplyDto>> mamLeverageApplyList(MamLeverageApplyListEntity mamLeverageApplyListEntity) throws Exception {
		Integer total = mamLeverageApplyDao.countSearch(mamLeverageApplyListEntity);
		PageDto pageDto = FormatPage.format(mamLeverageApplyListEntity.getPage(), total);
		if (total <= 0) {
		    return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
		}
		List<MamLeverageApplyView> mamLeverageApplyViewList = mamLeverageApplyDao.listSearch(mamLeverageApplyListEntity);
		List<MamLeverageApplyDto> dtos = Lists.newArrayList();
		for (MamLeverageApplyView view : mamLeverageApplyViewList) {
		    MamLeverageApplyDto dto = new MamLeverageApplyDto();
		    BeanUtils.copyProperties(view, dto);
		    dto.setStatusName(TranslateUtil.statusToName(dto.getStatus()));
		    dtos.add(dto);
		}
		return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
	}
	
	/**
	 * Applies the same id lookup and status guard as mamPwdResetApprove, but writes only the
	 * status and approval fields, because leverage rows get no password data.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public BaseResultDto<Object> mamLeverageApplyApprove(MamLeverageApplyApproveEntity mamLeverageApplyApproveEntity) throws Exception {
		MamLeverageApplyTable table = mamLeverageApplyRepository.findOne(mamLeverageApplyApproveEntity.getId());
		if (table == null) {
		    throw new ServiceException("info_not_found");
		}
		if (table.getStatus() > 1) {
		    throw new ServiceException("apply_can_not_approve");
		}
		table.setStatus(mamLeverageApplyApproveEntity.getStatus());
		table.setApproveTime(mamLeverageApplyApproveEntity.getApproveTime());
		table.setApproveDesc(mamLeverageApplyApproveEntity.getApproveDesc());
		table.setApproveUser(mamLeverageApplyApproveEntity.getApproveUser());

		// Saves the same entity that findOne loaded, so the decision is written onto the existing
		// row rather than a new one.
		mamLeverageApplyRepository.save(table);
		return BaseResultDto.success();
	}
	
	
}
