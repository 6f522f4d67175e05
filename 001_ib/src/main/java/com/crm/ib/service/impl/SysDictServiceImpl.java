/*
 * Wraps SysDictDao for dictionary rows identified by type and code, with lookups in both
 * directions between code and value.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.SysDictDao;
import com.crm.ib.service.SysDictService;
import com.crm.rely.backend.core.pojo.table.SysDictTable;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysDictServiceImpl  implements SysDictService {
	
	@Autowired
	private  SysDictDao sysDictDao ;

	@Override
	@Transactional(rollbackFor=Exception.class)
	public void save(SysDictTable sysDictTable) throws ServiceException {
		sysDictDao.save(sysDictTable);
	}

	/**
	 * Inserts only when no row exists yet for the same type and code; an existing row is left
	 * unchanged.
	 */
	@Override
	@Transactional(rollbackFor=Exception.class)
	public void saveIfNotExists(SysDictTable sysDictTable) throws ServiceException {
		SysDictTable table = sysDictDao.findOneDictValueByDictTypeAndDictCode(sysDictTable.getDictType(), sysDictTable.getDictCode()) ; 
		if (table == null) {
			sysDictDao.save(sysDictTable);
		}
		
	}

	/**
	 * Both lookups return null when no row matches, so callers such as the link service can tell
	 * an unknown entry from a stored one.
	 */
	@Override
	public String getValueByTypeAndCode(Integer type,String code) throws ServiceException {
		SysDictTable table = sysDictDao.findOneDictValueByDictTypeAndDictCode(type, code); 
		return table == null ? null :table.getDictValue();
	}


	@Override
	public String getCodeByTypeAndValue(Integer type, String value) throws ServiceException {
		SysDictTable table = sysDictDao.findOneDictCodeByDictTypeAndDictValue(type, value) ;  
		return table == null ? null : table.getDictCode() ;
	}

}
