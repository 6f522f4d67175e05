/*
 * Manages MAM/PAMM manager applications: listing, creating, approving and deleting them, plus the
 * option data and eligible logins for the application form. saveApply records a pending
 * application, and approveApply or deleteApply later resolve it. For type 3 (PAMM) applications,
 * saveApply switches off the applying account's functions through CustomLoginService, and
 * rejection or deletion switches them back on. Passing approval writes a MamListTable row and, for
 * types 1 and 2, a CustomLoginTable row built from live account data. Writes run in transactions
 * that roll back on any Exception, so a failure after a save undoes that save.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.MamApplyDao;
import com.crm.ib.dao.repository.AccountTypeCurrencyRepository;
import com.crm.ib.dao.repository.AccountTypeLeverageRepository;
import com.crm.ib.dao.repository.AccountTypePointRepository;
import com.crm.ib.dao.repository.CustomInfoRepository;
import com.crm.ib.dao.repository.CustomLoginRepository;
import com.crm.ib.dao.repository.MamApplyRepository;
import com.crm.ib.dao.repository.MamListRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AccountInfoService;
import com.crm.ib.service.CustomLoginService;
import com.crm.ib.service.MamApplyService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.constant.EmailSendEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.mam.MamApplyDataDto;
import com.crm.rely.backend.core.dto.mam.MamApplyDto;
import com.crm.rely.backend.core.entity.account.info.AccountInfoSingleEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyAddEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyApproveEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyDeleteEntity;
import com.crm.rely.backend.core.entity.mam.MamApplyListEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.pojo.table.AccountTypeCurrencyTable;
import com.crm.rely.backend.core.pojo.table.AccountTypeLeverageTable;
import com.crm.rely.backend.core.pojo.table.AccountTypePointTable;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.MamApplyTable;
import com.crm.rely.backend.core.pojo.table.MamListTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.MamApplyView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.EmailService;
import com.crm.rely.backend.util.CountryUtil;
import com.crm.rely.backend.util.CustomInfoUtil;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class MamApplyServiceImpl implements MamApplyService {
	@Autowired
	private MamApplyDao mamApplyDao;
	@Autowired
	private MamListRepository mamListRepository;
	@Autowired
	private MamApplyRepository mamApplyRepository;
	@Autowired
	private UserInfoRepository userInfoRepository;
	@Autowired
	private CustomInfoRepository customInfoRepository;
	@Autowired
	private AccountTypePointRepository accountTypePointRepository;
	@Autowired
	private AccountTypeLeverageRepository accountTypeLeverageRepository;
	@Autowired
	private AccountTypeCurrencyRepository accountTypeCurrencyRepository;
	@Autowired
	private CustomLoginRepository customLoginRepository;
	@Autowired
	private AccountInfoService accountInfoService;
	@Autowired
	private LocaleMessage localeMessage;
	@Autowired
	private EmailService emailService;
	@Autowired
	private CustomLoginService customLoginService;

	@Override
	public BaseResultWithPagerDto<List<MamApplyDto>> applyList(MamApplyListEntity entity) throws Exception {
		if (null == entity.getMamType()) {
			entity.setMamType(0);
		}

		if (entity.getMamType() == 0) {
			entity.setMamTypes(Lists.newArrayList(1, 2));
		} else {
			entity.setMamTypes(Lists.newArrayList(entity.getMamType()));
		}

		Integer count = mamApplyDao.countSearch(entity);
		PageDto page = FormatPage.format(entity.getPage(), count);
		if (count <= 0) {
			return new BaseResultWithPagerDto<>(HttpStatus.OK.value(), "search_success", page);
		}

		List<MamApplyView> list = mamApplyDao.listSearch(entity);
		List<MamApplyDto> voList = Lists.newArrayList();
		list.forEach(item -> {
			MamApplyDto dto = new MamApplyDto();
			BeanUtils.copyProperties(item, dto);

			// A null type is mapped as 0 before it is translated into a display name.
			int type = null == dto.getType() ? 0 : dto.getType();
			dto.setTypeName(TranslateUtil.mamTypeToName(type));

			// mamExists is 1 only when the joined view carries a mamId, meaning a matching MAM
			// list entry exists.
			dto.setMamExists(item.getMamId() == null ? 0 : 1);
			voList.add(dto);
		});
		return new BaseResultWithPagerDto<>(HttpStatus.OK.value(), "search_success", page, voList);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public BaseResultDto<Object> approveApply(MamApplyApproveEntity entity) throws Exception {
		MamApplyTable one = mamApplyRepository.findFirstById(entity.getId());
		if (one == null) {
			throw new ServiceException("info_not_found");
		}

		/* 只有待审核状态才能进行审核 */
		if (!one.getStatus().equals(Constants.APPLY_STATUS)) {
			throw new ServiceException("record_cannot_process_under_status");
		}
		/* --------------------审核--------------------------- */
		one.setApproveTime(entity.getApproveTime());
		one.setApproveUser(entity.getApproveUser());
		one.setApproveDesc(entity.getApproveDesc());
		one.setStatus(entity.getStatus());

		mamApplyRepository.save(one);

		/* 通过审核生成正式MAM列表数据 */
		if (Constants.PASSED_STATUS.equals(one.getStatus())) {
			MamListTable m = new MamListTable();
			// Copies every matching property except id, so the list row gets its own key and
			// points back to the application through applyId.
			BeanUtils.copyProperties(one, m, "id");

			// The trading login and the read/trade passwords come from the approver's request and
			// are not stored on the application.
			m.setLogin(entity.getLogin());
			m.setPwd(one.getPassword());
			m.setAddTime(one.getAddTime());
			m.setValidTime(entity.getApproveTime());
			m.setApplyId(one.getId());

			m.setReadPwd(entity.getReadPwd());
			m.setTradePwd(entity.getTradePwd());
			m.setAccountType(one.getAccountType());
			m.setPmNo(entity.getPmNo());

			mamListRepository.save(m);

			if (one.getType() == 1 || one.getType() == 2) {
				/* 生成交易信息 */

				CustomLoginTable cLogin = new CustomLoginTable();
				Long agentId = one.getAgentId();
				// The new login record is owned by the applying IB's customer and cId.
				UserInfoTable ib = userInfoRepository.getOne(agentId);
				cLogin.setCustomId(ib.getCustomId());
				cLogin.setAgentId(agentId);
				cLogin.setCId(ib.getCId());
				cLogin.setLogin(m.getLogin());
				cLogin.setPlatform(one.getPlatform());

				AccountInfoSingleEntity accountInfoSingleEntity = new AccountInfoSingleEntity();
				accountInfoSingleEntity.setLogin(entity.getLogin());
				accountInfoSingleEntity.setPlatform(one.getPlatform());
				// Group, leverage, currency and commission are read from the live account for this
				// login and platform; if it cannot be found, the exception rolls back the status
				// change and the list row saved above.
				AccountInfoDto accountInfoDto = accountInfoService.getInfoByIdAndPlatform(accountInfoSingleEntity);
				if (accountInfoDto == null) {
					throw new ServiceException("account_not_found");
				}
				cLogin.setGroupCode(accountInfoDto.getGroup());
				cLogin.setGroupType(one.getGroupType());
				cLogin.setLeverage(accountInfoDto.getLeverage());
				cLogin.setType(one.getAccountType());
				cLogin.setCurrency(accountInfoDto.getCurrency());

				cLogin.setComPoint(accountInfoDto.getCommission());
				cLogin.setHide(0);
				// The record starts hidden = 0, pos = 2, valid = 1 and in
				// Constants.MANAGER_PENDING_STATUS.
				cLogin.setPos(2);
				cLogin.setValid(1);
				cLogin.setLoginStatus(Constants.MANAGER_PENDING_STATUS);
				cLogin.setAddTime(new Date());

				customLoginRepository.save(cLogin);

				/* 设置不可转账不可出金 */
				customLoginService.setLoginUnFunction(m.getLogin());
			} else if (one.getType() == 3) {
				/* pamm 发送审核通过邮件 */
				sendPammManagerEmail(one);
			}
		} else if (Constants.REJECTED_STATUS.equals(one.getStatus()) && Integer.valueOf(3).equals(one.getType())) {
			/* pamm 申请被拒绝, 恢复申请时关闭的功能 */
			customLoginService.setLoginFunction(one.getAccountId());
		}
		return BaseResultDto.success();
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public BaseResultDto<Object> deleteApply(MamApplyDeleteEntity entity) throws Exception {
		MamApplyTable table = mamApplyRepository.findFirstById(entity.getId());
		if (table == null) {
			throw new ServiceException("record_not_found");
		}

		/* 只有待审核状态才能删除 */
		if (table.getStatus() >= 2) {
			throw new ServiceException("record_cannot_delete_under_status");
		}

		/* 代理只能删除自己的申请 */
		if (entity.getAgentId() != null && entity.getAgentId() > 0 && !table.getAgentId().equals(entity.getAgentId())) {
			throw new ServiceException("not_permit");
		}

		/* --------------------执行删除--------------------------- */
		mamApplyRepository.delete(entity.getId());
		/* pamm 申请删除, 恢复申请时关闭的功能 */
		if (Integer.valueOf(3).equals(table.getType())) {
			// Undoes the setLoginUnFunction call that saveApply made on the same accountId for
			// PAMM applications.
			customLoginService.setLoginFunction(table.getAccountId());
		}
		return BaseResultDto.success();
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public BaseResultDto<Object> saveApply(MamApplyAddEntity entity) throws Exception {
		Integer count = mamApplyRepository.countByAgentIdAndStatusAndType(entity.getAgentId(),
				Constants.APPLY_STATUS, entity.getType());
		if (count >= 1) {
			throw new ServiceException("apply_exists");
		}

		if (entity.getType() != null && entity.getType() == 3) {
			// For PAMM, the checks run first, then the account type is taken from the account's
			// login record. Functions on the account are switched off before the record is saved,
			// and the exception paths below roll back with the transaction.
			validatePammManager(entity);
			setPammManagerAccountType(entity);

			CustomLoginTable ownerAccount = customLoginRepository.getTopByLogin(entity.getAccountId());
			if (ownerAccount == null) {
				throw new ServiceException("user_not_found");
			}
			// The stored leverage is copied from the accountId login record and ignores any
			// leverage sent in the request.
			entity.setLeverage(ownerAccount.getLeverage());

			customLoginService.setLoginUnFunction(entity.getAccountId());
		} else {
			// Non-PAMM applications never keep owner or account ids, so the duplicate checks in
			// validatePammManager and getPammApplyLogins see only PAMM rows.
			entity.setOwnerId(null);
			entity.setAccountId(null);
		}

		UserInfoTable ib = userInfoRepository.findById(entity.getAgentId());
		if (ib == null) {
			throw new ServiceException("user_not_found");
		}

		CustomInfoTable custom = customInfoRepository.getFirstById(ib.getCustomId());
		if (custom == null) {
			// A missing customer record is replaced by an empty one, so the email, mobile and
			// identity copies below still run instead of failing.
			custom = new CustomInfoTable();
		}

		MamApplyTable one = new MamApplyTable();
		BeanUtils.copyProperties(entity, one);

		one.setStatus(Constants.APPLY_STATUS);
		one.setGroupType(Constants.GROUP_TYPE_MAN);
		one.setIbNo(ib.getIbNo());
		one.setEmail(custom.getEmail());
		one.setMobile(custom.getPhone());
		one.setIdentity(custom.getIdentity());
		one.setAccountType(entity.getAccountType());
		// Leverage is stored as text, and a missing value is stored as "0".
		one.setLeverage(String.valueOf(entity.getLeverage() == null ? 0 : entity.getLeverage()));
		// The commission login is the IB's MT4 or MT5 account matching the platform; any other
		// platform string leaves whatever copyProperties put there.
		if ("MT4".equals(entity.getPlatform())) {
			one.setCommissionLogin(ib.getMtFourAccount());
		} else if ("MT5".equals(entity.getPlatform())) {
			one.setCommissionLogin(ib.getMtFiveAccount());
		}

		/* ----------------------执行保存 ---------------------------- */
		mamApplyRepository.save(one);
		return BaseResultDto.success();
	}

	@Override
	public List<MamApplyDataDto> mamApplyData() throws Exception {
		Map<Long, MamApplyDataDto> map = Maps.newHashMap();

		List<AccountTypeLeverageTable> leverageList = accountTypeLeverageRepository.findAll();
		leverageList.forEach(t -> {
			MamApplyDataDto dto = null;
			if ((dto = map.get(t.getType())) == null) {
				dto = new MamApplyDataDto();
				// Only the leverage list is created here; the currency and commission loops create
				// their own lists when they find one missing on an entry made earlier.
				dto.setLeverage(Lists.newArrayList());

				map.put(t.getType(), dto);
			}

			dto.getLeverage().add(t.getLeverage());
		});

		List<AccountTypeCurrencyTable> currencyList = accountTypeCurrencyRepository.findAll();
		currencyList.forEach(t -> {
			MamApplyDataDto dto = null;
			if ((dto = map.get(t.getType())) == null) {
				dto = new MamApplyDataDto();
				dto.setCurrency(Lists.newArrayList());

				map.put(t.getType(), dto);
			}

			// Entries created by the leverage loop have no currency list yet, so one is created
			// before adding.
			if (CollectionUtils.isEmpty(dto.getCurrency())) {
				dto.setCurrency(Lists.newArrayList());
			}
			dto.getCurrency().add(t.getCurrency());
		});

		List<AccountTypePointTable> pointList = accountTypePointRepository.findAllByForMam(1);
		pointList.forEach(t -> {
			MamApplyDataDto dto = null;
			if ((dto = map.get(t.getType())) == null) {
				dto = new MamApplyDataDto();
				dto.setCommission(Lists.newArrayList());

				map.put(t.getType(), dto);
			}

			if (CollectionUtils.isEmpty(dto.getCommission())) {
				dto.setCommission(Lists.newArrayList());
			}
			dto.getCommission().add(t.getPoint());
		});

		List<MamApplyDataDto> list = Lists.newArrayList();
		// The type key is written back into each entry; the order of the result follows HashMap
		// iteration and is not sorted.
		map.forEach((k, v) -> {
			v.setType(k);
			list.add(v);
		});
		return list;
	}

	@Override
	public List<Long> getPammApplyLogins(Long customId, Long ibId) throws Exception {
		List<CustomLoginTable> tables = customLoginRepository.getAllByCustomId(customId);
		if (CollectionUtils.isEmpty(tables)) {
			return new ArrayList<>();
		}

		List<Long> existsApplyAccounts = Lists.newArrayList();
		/* 过滤掉已经被审核拒绝的申请 */
		List<MamApplyTable> applyTables = mamApplyRepository.getAllByAgentId(ibId);
		for (MamApplyTable table : applyTables) {
			// A login used as owner or account in any of the IB's applications that are not
			// rejected is treated as taken, so pending and passed applications both block reuse.
			if (!table.getStatus().equals(Constants.REJECTED_STATUS)) {
				existsApplyAccounts.add(table.getOwnerId());
				existsApplyAccounts.add(table.getAccountId());
			}
		}

		/* 过滤不允许的账号类型 */
		List<Long> logins = Lists.newArrayList();
		for (CustomLoginTable table : tables) {
			Long login = table.getLogin();
			Long groupType = table.getType();

			if (existsApplyAccounts.contains(login)) {
				continue;
			}


			// A login is kept only when CustomGroupType.exists accepts its type for at least one
			// of CLASSIC, VIP, INSTANT or NEW_INSTANT.
			if (!CustomGroupType.exists(groupType, CustomGroupType.CLASSIC.getDesc())
					&& !CustomGroupType.exists(groupType, CustomGroupType.VIP.getDesc())
					&& !CustomGroupType.exists(groupType, CustomGroupType.INSTANT.getDesc())
					&& !CustomGroupType.exists(groupType, CustomGroupType.NEW_INSTANT.getDesc())) {
				continue;
			}

			logins.add(table.getLogin());
		}
		return logins;
	}

	/**
	 * 校验Pamm管理员
	 */
	private void validatePammManager(MamApplyAddEntity entity) throws Exception {
		// The IB must have a positive pammManagerValid flag; null or zero rejects the application.
		UserInfoTable ibInfo = userInfoRepository.getOne(entity.getAgentId());
		if (ibInfo.getPammManagerValid() == null || ibInfo.getPammManagerValid() <= 0) {
			throw new ServiceException(localeMessage.getMessage("pamm_manager_cannot_be_applied"));
		}

		CustomInfoTable customInfoTable = customInfoRepository.findFirstByIbId(entity.getAgentId());
		List<CustomLoginTable> customLoginTables = customLoginRepository.getAllByCustomId(customInfoTable.getId());
		boolean ownerIdValid = false;
		boolean accountIdValid = false;
		// Both ownerId and accountId must be logins of the customer linked to this IB, or the
		// request fails.
		for (CustomLoginTable customLoginTable : customLoginTables) {
			if (customLoginTable.getLogin().equals(entity.getOwnerId())) {
				ownerIdValid = true;
			}

			if (customLoginTable.getLogin().equals(entity.getAccountId())) {
				accountIdValid = true;
			}
		}

		if (!ownerIdValid || !accountIdValid) {
			throw new ServiceException(localeMessage.getMessage("pamm_owner_id_or_account_id_invalid"));
		}

		// Either id already used by a pending or passed application blocks a new one; rejected
		// applications do not count.
		int count = mamApplyDao.countByOwnerIdOrAccountIdInStatus(entity.getOwnerId(), entity.getAccountId(),
				Lists.newArrayList(Constants.APPLY_STATUS, Constants.PASSED_STATUS));
		if (count >= 1) {
			throw new ServiceException(localeMessage.getMessage("pamm_owner_id_or_account_id_exists"));
		}
	}

	/**
	 * 设置pamm 账户类型
	 */
	private void setPammManagerAccountType(MamApplyAddEntity entity) throws Exception {
		// The returned type overwrites any accountType sent by the client, so saveApply stores the
		// type of the account's login.
		CustomLoginTable customLoginTable = customLoginRepository.getTopByLogin(entity.getAccountId());
		entity.setAccountType(customLoginTable.getType());
	}

	/**
	 * 发送pamm 架构申请邮件
	 */
	private void sendPammManagerEmail(MamApplyTable mamApplyTable) throws Exception {
		// With no customer linked to the agent, no email is sent and the approval still succeeds.
		CustomInfoTable customInfoTable = customInfoRepository.findFirstByIbId(mamApplyTable.getAgentId());
		if (customInfoTable == null) {
			return;
		}

		SysEmailSendEntity sysEmailSendEntity = new SysEmailSendEntity();
		Map<String, String> map = Maps.newHashMap();

		String name = CustomInfoUtil.getName(customInfoTable);
		// The placeholders fill the template with the customer's name, the current formatted time
		// and the PAMM owner id.
		map.put("V_NAME_V", name);
		map.put("V_DATE_TIME_V", DateUtil.formatTime());
		map.put("V_OWNER_ID_V", String.valueOf(mamApplyTable.getOwnerId()));

		sysEmailSendEntity.setAddIp("127.0.0.1");
		sysEmailSendEntity.setAddTime(new Date());
		sysEmailSendEntity.setUsers(customInfoTable.getEmail());
		sysEmailSendEntity.setEmailSendEnum(EmailSendEnum.PAMM_MANAGER_CREATE_COMPLETE);

		String templateName;
		// Customers that CountryUtil.isCN accepts get the CN template, and all others get the EN
		// one.
		if (CountryUtil.isCN(customInfoTable.getCountry())) {
			templateName = "PAMM_MANAGER_CREATE_SEND_CN";
		} else {
			templateName = "PAMM_MANAGER_CREATE_SEND_EN";
		}

		sysEmailSendEntity.setTemplateName(templateName);
		sysEmailSendEntity.setMap(map);
		emailService.sendEmail(sysEmailSendEntity);
	}
}
