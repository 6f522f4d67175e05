/*
 * Maintains the comma-separated closeFunctions string on trading logins. In the MAM pair,
 * updateMamUnconfirmedFunctions stores each login's current list in oldCloseFunctions and replaces
 * it with the configured MAM_CLOSE_FUNCTION value. updateMamConfirmFunctions later copies the
 * stored list back and clears the stored copy, so for a given login the confirm call must come
 * after the unconfirmed call. In the PAMM pair, one method appends the code "3" and the other
 * removes one occurrence of it. setLoginUnFunction appends "1,2,3" to a single login, and
 * setLoginFunction removes one of each again.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.CustomLoginDao;
import com.crm.ib.dao.repository.CustomLoginRepository;
import com.crm.ib.dao.repository.SysConfigRepository;
import com.crm.ib.service.CustomLoginService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class CustomLoginServiceImpl implements CustomLoginService {

    @Autowired
    private CustomLoginDao customLoginDao;
    @Autowired
    private SysConfigRepository sysConfigRepository;
    @Autowired
    private LocaleMessage localeMessage;
    @Autowired
    private CustomLoginRepository customLoginRepository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateMamUnconfirmedFunctions(List<Long> logins) throws Exception {

        // A null or empty list returns before the config is read, so no error is raised even if
        // the config row is missing.
        if (CollectionUtils.isEmpty(logins)) {
            return;
        }

        //读取mam需关闭的功能配置
        SysConfigTable sysConfigTable = sysConfigRepository.findFirstByCode("MAM_CLOSE_FUNCTION");
        // A missing config row and an empty value both raise "system_error". Both are checked
        // before any login is loaded, so no login is changed.
        if (sysConfigTable == null) {
            throw new ServiceException("system_error");
        }
        String mamCloseFunction = sysConfigTable.getValue();
        if (StringUtils.isEmpty(mamCloseFunction)) {
            throw new ServiceException("system_error");
        }

        List<CustomLoginTable> tables = customLoginDao.findAllInLogins(logins);
        for (CustomLoginTable table : tables) {
            // If this runs twice before confirmation, the second call stores the MAM value itself
            // as the old list.
            table.setOldCloseFunctions(table.getCloseFunctions());
            table.setCloseFunctions(mamCloseFunction);
        }
        if (!CollectionUtils.isEmpty(tables)) {
            customLoginDao.batchUpdateFunction(tables);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateMamConfirmFunctions(Long login) throws Exception {

        CustomLoginTable table = customLoginDao.findOneByLogin(login);
        if (table == null) {
            throw new ServiceException(localeMessage.getMessage("info_not_found"));
        }
        // The stored list is restored as it was. If it was null, closeFunctions becomes null.
        table.setCloseFunctions(table.getOldCloseFunctions());
        table.setOldCloseFunctions(null);
        customLoginDao.updateConfirmedCloseFunctionsByLogin(table);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setPammLoginUnTransfer(List<Long> logins) throws Exception {

        List<CustomLoginTable> tables = customLoginDao.findAllInLogins(logins);
        if (!CollectionUtils.isEmpty(tables)) {
            for (CustomLoginTable table : tables) {
                // For example, "1,2" becomes "1,2,3", and a null or empty list becomes "3". Each
                // call appends again, so "3" can appear several times, which is why
                // setPammLoginTransfer removes only one.
                if (!StringUtils.isEmpty(table.getCloseFunctions())) {
                    table.setCloseFunctions(String.format("%s,%s", table.getCloseFunctions(), "3"));
                } else {
                    table.setCloseFunctions(String.valueOf("3"));
                }
            }
            customLoginDao.batchUpdateFunction(tables);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setPammLoginTransfer(List<Long> logins) throws Exception {

        List<CustomLoginTable> tables = customLoginDao.findAllInLogins(logins);

        Splitter splitter = Splitter.on(",");
        Joiner joiner = Joiner.on(",");

        if (!CollectionUtils.isEmpty(tables)) {

            for (CustomLoginTable table : tables) {

                List<String> functions = Lists.newArrayList();
                String closeFunctions = table.getCloseFunctions();
                // A null or empty list is left as it is but is still passed to the batch update.
                if (!StringUtils.isEmpty(closeFunctions)) {
                    List<String> olds = splitter.splitToList(closeFunctions);
                    //只移除第一个"3"
                    int count = 0;
                    // The first exact "3" is dropped, ignoring case, and every other entry is
                    // kept. For example, "3,1,3" becomes "1,3", and "3" alone leaves an empty
                    // list, stored as null. The splitter does not trim, so " 3" does not match.
                    for (String old : olds) {
                        if (old.equalsIgnoreCase(String.valueOf("3")) && count == 0) {
                            count++;
                            continue;
                        }
                        functions.add(old);
                    }
                    if (CollectionUtils.isEmpty(functions)) {
                        table.setCloseFunctions(null);
                    } else {
                        table.setCloseFunctions(joiner.join(functions));
                    }
                }
            }
            customLoginDao.batchUpdateFunction(tables);
        }
    }

    @Override
    public void setLoginUnFunction(Long login) throws Exception {

        CustomLoginTable table = customLoginDao.findOneByLogin(login);
        if (table == null) {
            throw new ServiceException(localeMessage.getMessage("info_not_found"));
        }
        String unFunctionStr = String.format("%s,%s,%s",
                "1",
                "2",
                "3");
        if (StringUtils.isEmpty(table.getCloseFunctions())) {
            table.setCloseFunctions(unFunctionStr);
        } else {
            // The existing list is trimmed and then extended, so " 4 " becomes "4,1,2,3".
            // Duplicates are kept. This method saves through the repository rather than the DAO
            // batch update.
            table.setCloseFunctions(String.format("%s,%s", table.getCloseFunctions().trim(), unFunctionStr));
        }
        customLoginRepository.save(table);
    }

    @Override
    public void setLoginFunction(Long login) throws Exception {

        CustomLoginTable table = customLoginDao.findOneByLogin(login);
        if (table == null || StringUtils.isEmpty(table.getCloseFunctions())) {
            return;
        }
        // Takes back one each of the codes that setLoginUnFunction appended; an empty list is
        // stored as null.
        List<String> functions = new ArrayList<>(Splitter.on(",").splitToList(table.getCloseFunctions().trim()));
        functions.remove("1");
        functions.remove("2");
        functions.remove("3");
        table.setCloseFunctions(functions.isEmpty() ? null : Joiner.on(",").join(functions));
        customLoginRepository.save(table);
    }

    @Override
    public List<Long> getAllLoginsByAgentStamp(String stamp) throws ServiceException {

        // The stamp is passed straight to the DAO with no checks.
        return customLoginDao.getAllLoginsByAgentStamp(stamp);
    }
}
