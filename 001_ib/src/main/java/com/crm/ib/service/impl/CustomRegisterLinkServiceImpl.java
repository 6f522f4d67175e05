/*
 * Turns registration-link settings into short link values and resolves those values back into the
 * settings. Plain links encode commission, hide flag and excluded login types as a
 * "commission-hide-types" code in the system dictionary, keyed to a UUID value; getOrientValue
 * reverses that lookup. Custom links store the whole entity in a table under a random 8-character
 * code, which getCudtomOrientValue reads back. getLinkValue and getCustomLinkValue are
 * synchronized, so the look-up-then-insert steps of concurrent calls on this instance do not
 * interleave. The class also picks the link types an agent or staff member may offer and decides
 * the clue flag for an account.
 */
package com.crm.ib.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.crm.ib.dao.repository.AgentCustomExcludeRepository;
import com.crm.ib.dao.repository.CustomInfoRepository;
import com.crm.ib.dao.repository.CustomlinkCodeRepository;
import com.crm.ib.dao.repository.SysConfigRepository;
import com.crm.ib.dao.repository.SysLoginTypeRepository;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.AgentPointUnionSpecificService;
import com.crm.ib.service.AgentPointVnService;
import com.crm.ib.service.CustomGroupCategoryService;
import com.crm.ib.service.CustomGroupService;
import com.crm.ib.service.CustomRegisterLinkService;
import com.crm.ib.service.SysDictService;
import com.crm.rely.backend.core.dto.custom.info.CustomRegisterLinkCodeDto;
import com.crm.rely.backend.core.dto.custom.info.CustomlinkCodeDto;
import com.crm.rely.backend.core.dto.custom.link.CustomRegisterLinkTypeDto;
import com.crm.rely.backend.core.entity.custom.info.CustomLinkCodeAddEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomLinkLoginConfigEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomRegisterLinkCodeEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.enums.DictType;
import com.crm.rely.backend.core.pojo.table.AgentCustomExcludeTable;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.CustomlinkCodeTable;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.core.pojo.table.SysDictTable;
import com.crm.rely.backend.core.pojo.table.SysLoginTypeTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.GetRandom;
import com.crm.rely.backend.util.UUIDUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class CustomRegisterLinkServiceImpl implements CustomRegisterLinkService {
	

	/**
	 * Alphabet of 62 characters (digits, lower and upper case) that getCode draws from, so an
	 * 8-character code has 62^8, about 2.18×10^14, possible values.
	 */
	private static String randUpperCaseString="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
    private SysDictService sysDictService ;
	
	@Autowired
	private SysLoginTypeRepository repository ;
	
	@Autowired
	private CustomInfoRepository customInfoRepository ; 

	@Autowired
	private AgentPointVnService agentPointVnService;
	@Autowired
	private CustomGroupService customGroupService;
	@Autowired
	private CustomlinkCodeRepository customlinkCodeRepository;
	@Autowired
	private CustomGroupCategoryService customGroupCategoryService;
	@Autowired
	private AgentPointUnionSpecificService agentPointUnionSpecificService;

	@Autowired
	private SysConfigRepository sysConfigRepository;
	
	@Autowired
	private AgentCustomExcludeRepository agentCustomExcludeRepository;
	
	/**
	 * Candidate login types, in output order; a plain link is allowed only if at least one of them
	 * survives both the exclusions and the config row for its commission and hide values.
	 */
	private  List<String>  loginType = Arrays.asList("2","3","6","7","8") ;
	
	@Autowired
	private AgentInfoService agentInfoService ;


	/**
	 * Validates that the requested settings still leave a permitted login type, then returns the
	 * dictionary value for their code, creating and storing a new UUID the first time a code is
	 * seen.
	 */
	@Override
	public synchronized String getLinkValue(CustomRegisterLinkCodeEntity customRegisterLinkCodeEntity) throws ServiceException {
		
		
		CustomInfoTable customInfoTable = customInfoRepository.findFirstByIbId(customRegisterLinkCodeEntity.getId()); 
		
		List<String> webTypes = customRegisterLinkCodeEntity.getExcludeShowLoginTypes(); 
		
		List<String> allExcludeShowLoginTypes = null;
		
		// The customer's stored exclusions are merged with the request's exclusions without
		// duplicates; when the customer row is missing or has none, the request's exclusions are
		// used alone, both in the permission check and in the code.
		if(customInfoTable != null && !Strings.isNullOrEmpty(customInfoTable.getExcludeShowLoginTypes())){
			List<String>	customLoginTypes = Arrays.asList(customInfoTable.getExcludeShowLoginTypes().split(","));
			allExcludeShowLoginTypes = Stream.concat(customLoginTypes.stream(), webTypes.stream()).distinct().collect(Collectors.toList()) ;
		}else{
			allExcludeShowLoginTypes = new ArrayList<>(webTypes); 
		}
		
		// A null commission or hide becomes 0, and that 0 is used both for the config lookup and
		// in the code.
		Integer commission = customRegisterLinkCodeEntity.getCommission() == null ? 0:customRegisterLinkCodeEntity.getCommission() ; 
		Integer hide       = customRegisterLinkCodeEntity.getHide()       == null ? 0:customRegisterLinkCodeEntity.getHide()       ; 
	
		SysLoginTypeTable typeTable = repository.findByComPointAndHide(commission, hide) ;
		if(typeTable == null){
			throw new ServiceException("not_permit");
		}
	    List<String> sysLoginType   = Arrays.asList(typeTable.getLoginTypes().split(",")) ; 
	
	    List<String> finalAllExcludeShowLoginTypes = allExcludeShowLoginTypes; 
	    List<String> showLoginTypesList = loginType.stream().filter(item -> {
	    	return !finalAllExcludeShowLoginTypes.contains(item); 
	    }).distinct().collect(Collectors.toList());
	    
	    // Example: exclusions {"2","3"} leave [6,7,8]; a config row "3,6" intersects to [6], so
	    // the call proceeds, while a row "2,3" gives an empty list and not_permit.
	    List<String> types =  showLoginTypesList.stream().filter(sysLoginType::contains).collect(Collectors.toList());
	    if(types == null || types.size() == 0){ 
            throw new ServiceException("not_permit"); 
        }
	    
		String excludeShowLoginTypes = String.join(",", customRegisterLinkCodeEntity.getExcludeShowLoginTypes());
		
		
		Joiner joiner = Joiner.on("-"); 
		// Example: commission 1, hide 0, exclusions ["3","7"] give "1-0-3,7"; an empty exclusion
		// list gives "1-0-".
		String code   = joiner.join(commission,hide,excludeShowLoginTypes); 

		String value  = sysDictService.getValueByTypeAndCode(DictType.REGISTER_LINK.getCode(), code); 
		
 		// Reusing the stored value means identical settings always map to the same link value.
 		if (StringUtils.isEmpty(value)) {
			value = UUIDUtil.getUUID()  ; 
			SysDictTable sysDictTable = new SysDictTable() ; 
			sysDictTable.setDictType(DictType.REGISTER_LINK.getCode());
			sysDictTable.setDictCode(code);
			sysDictTable.setDictValue(value); 
			sysDictTable.setAddTime(new Date());
			sysDictService.save(sysDictTable);
		} 
		return value; 
	}
	
	/**
	 * Returns null for an unknown value; otherwise splits the code on "-", so "1-0-3,7" yields
	 * commission 1, hide 0 and "3,7", and "1-0-" yields an empty exclusion string.
	 */
	@Override
	public CustomRegisterLinkCodeDto getOrientValue(String linkValue) throws ServiceException {
		 String code  = sysDictService.getCodeByTypeAndValue(DictType.REGISTER_LINK.getCode(), linkValue);
		 
		 if(code == null){
			 return  null ; 
		 }
		
		Splitter s = Splitter.on("-");  
		List<String> list = s.splitToList(code);
		CustomRegisterLinkCodeDto dto = new CustomRegisterLinkCodeDto(); 
		dto.setCommission(Integer.parseInt(list.get(0)));
		dto.setHide(Integer.parseInt(list.get(1)));
		dto.setExcludeShowLoginTypes(list.get(2));
		
		return dto ;  
		
	}
	
	/**
	 * Returns the register link types for the group categories the account may use, or an empty
	 * list when the account is unknown or no category is found.
	 */
	@Override
	public List<CustomRegisterLinkTypeDto> getLinkTypesForAgent(Long agentId) throws ServiceException {
		try {
			List<Long> categoryIds  ;
			UserInfoTable userInfoTable = agentInfoService.findDataById(agentId) ;
			if(userInfoTable == null){
				return Lists.newArrayList(); 
			}
			//登录账号为代理
			if(userInfoTable.getRoleId() == -1){
				categoryIds  = agentPointVnService.getValidGroupCategoryIdForAgent(agentId);
				categoryIds.addAll(agentPointUnionSpecificService.findSpecificGroupCategoryId(agentId));
				if (CollectionUtils.isEmpty(categoryIds)) {
					return Lists.newArrayList();
				}
				return customGroupService.getCustomRegisterLinkTypesByCategoryIds(categoryIds, agentId);
			}else{//登录账号为员工
				// Any other role gets every valid category for "CN" and agent id 0.
				categoryIds = customGroupCategoryService.getAllValidCategoryIdsForDifferentCountry("CN");
				if (CollectionUtils.isEmpty(categoryIds)) {
					return Lists.newArrayList();
				}
				return customGroupService.getCustomRegisterLinkTypesByCategoryIds(categoryIds, 0L);

			}

			
		} catch (Exception e) {
			// Every failure, including a ServiceException from the calls above, is logged and
			// rethrown as a new ServiceException with the same message.
			logger.error(e.getMessage(),e);
			throw new ServiceException(e.getMessage(),e);
		}
		
	}


	/**
	 * Saves a custom link row copied from the entity under a fresh code and returns that code; the
	 * transaction rolls the row back on any exception.
	 */
	@Override
	@Transactional(rollbackFor=Exception.class)
	public synchronized String getCustomLinkValue(CustomLinkCodeAddEntity entity) throws ServiceException {
		
		CustomlinkCodeTable table = new CustomlinkCodeTable() ; 
		BeanUtils.copyProperties(entity,table);
		
		// Login config is stored as JSON text only when non-empty; getCudtomOrientValue parses it
		// back into CustomLinkLoginConfigEntity objects.
		if(!CollectionUtils.isEmpty(entity.getLoginConfig())){
			table.setLoginConfig(JSON.toJSONString(entity.getLoginConfig()));
		}
		
		String value = getCode(); 
		
		table.setCode(value);
		table.setAddTime(new Date());
		customlinkCodeRepository.save(table);
		return table.getCode();
	}

	/**
	 * Draws random 8-character codes and recurses until one is not yet in the custom link table,
	 * one repository lookup per attempt.
	 */
	public String  getCode(){
		String value = GetRandom.getRandom(randUpperCaseString, 8); 
		CustomlinkCodeTable table = customlinkCodeRepository.getFirstByCode(value);  
		if(table == null){
			return value;  
		}
		return getCode(); 
	}

	/**
	 * Returns null when no row has this code; otherwise copies the row into a DTO, turning the
	 * stored JSON login config back into a list.
	 */
	@Override
	public CustomlinkCodeDto getCudtomOrientValue(String linkValue) throws ServiceException {
		CustomlinkCodeTable table = customlinkCodeRepository.getFirstByCode(linkValue); 
		if(table == null){
			return null; 
		}
		CustomlinkCodeDto dto = new CustomlinkCodeDto(); 
		BeanUtils.copyProperties(table, dto); 
		if(!StringUtils.isEmpty(table.getLoginConfig())){
			dto.setLoginConfig(JSONArray.parseArray(table.getLoginConfig(),CustomLinkLoginConfigEntity.class));
		}
		return dto;
	}

	
	/**
	 * Returns false only when today and the account's add time are both on or after the
	 * CUSTOM_APROVE_CN_DATE config value, the customer's country is not "CN", and no exclude row
	 * exists for the ib number; every other case returns true.
	 */
	@Override
	public Boolean getClue(InfoEntity infoEntity){
		/***判断开户时间是否不早于审核生效时间 */
		SysConfigTable sysConfigTable = sysConfigRepository.findFirstByCode("CUSTOM_APROVE_CN_DATE");
		// Dates are compared as formatted strings against the stored config text, so the order
		// holds only as long as the format sorts the same way as the dates.
		if(DateUtil.formatDate(new Date()).compareTo(sysConfigTable.getValue()) >= 0 
				&& !infoEntity.getCustomInfo().getCountry().equals("CN")
				&& infoEntity.getIbInfo().getAddTime() != null
				&& DateUtil.formatDate(infoEntity.getIbInfo().getAddTime()).compareTo(sysConfigTable.getValue()) >= 0){
			AgentCustomExcludeTable excludeTable = agentCustomExcludeRepository.getFirstByIbNo(infoEntity.getIbInfo().getIbNo());
			if(excludeTable == null){
				return false;
			}
		}
		return true ; 
	}

}
