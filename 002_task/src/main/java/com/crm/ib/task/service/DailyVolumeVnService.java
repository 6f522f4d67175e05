/*
 * Computes VN daily volumes either for a whole time map, returning a count, or for a supplied list
 * of rows, and reads existing rows back one page at a time within a window.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.DailyVolumeVnTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface DailyVolumeVnService {

    Integer calc(Map<String, Date> dateMap) throws ServiceException;

    void calcByDts(List<DailyVolumeVnTable> dailyVolumes) throws ServiceException;

    List<DailyVolumeVnTable> getByDateBt(Date startTime, Date endTime, int offset, int limit) throws ServiceException;

}
