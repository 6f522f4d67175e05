/*
 * Stores and reads named Date settings, updating one key at a time and reading all of them back as
 * a map.
 */
package com.crm.ib.task.service;

import java.util.Date;
import java.util.Map;

public interface DailyConfigService {

    void updateValByKey(String key, Date time) throws Exception;

    Map<String, Date> getConfigMap() throws Exception;
}
