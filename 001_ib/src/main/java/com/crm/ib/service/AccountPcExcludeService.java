package com.crm.ib.service;

import java.util.List;

/**
 * <p>返佣无效账号表</p>
 */
public interface AccountPcExcludeService {

	/**
	 * <p>获取所有无效出佣账户</p>
	 */
	List<Long> getAllExcludeLogin() throws Exception;

	/**
	 * <p>获取所有无效出佣账户(存储)</p>
	 */
	List<Long> getAllStorageExcludeLogin() throws Exception;
}
