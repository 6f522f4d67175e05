/*
 * Reads values from system config rows by code, either as one integer or as a list of longs.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.SysConfigDao;
import com.crm.ib.service.SysConfigService;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Splitter;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysConfigServiceImpl implements SysConfigService {

	@Autowired
	private SysConfigDao sysConfigDao;

	@Override
	public Integer getIntValueByCode(String code) throws ServiceException {
		SysConfigTable sysConfigTable = sysConfigDao.getByCode(code);
		if (sysConfigTable == null) {
			throw new ServiceException("system_error");
		}
		// A missing row throws system_error; a value that is not an integer throws
		// NumberFormatException.
		return Integer.parseInt(sysConfigTable.getValue());
	}

	@Override
	public List<Long> getLongListByCode(String code) throws ServiceException {
		SysConfigTable sysConfigTable = sysConfigDao.getByCode(code);
		if (sysConfigTable == null) {
			return Lists.newArrayList();
		}
		// Spaces are trimmed and empty entries dropped, so " 1, 2,,3 " yields [1, 2, 3]; a missing
		// row yields an empty list.
		return Splitter.on(",").trimResults().omitEmptyStrings()
				.splitToList(sysConfigTable.getValue())
				.stream().map(Long::parseLong)
				.collect(Collectors.toList());
	}
}
