/*
 * Spring Data repository over UserInfoTable for login lookups, parent-child counts and a locking
 * read.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.Lock;

public interface IbInfoRepository extends BaseRepository<UserInfoTable> {


    UserInfoTable findFirstByUsernameAndPassword(String username, String password);

    UserInfoTable findFirstByUsername(String username);

    UserInfoTable getFirstById(Long id);


    Integer countByPid(Long pid);

    Integer countById(Long id);

    /**
     * 根据上级ID查询所有下级用户信息.
     *
     * @param pid 上级ID
     * @return 返回查询结果
     */
    List<UserInfoTable> findAllByPid(Long pid);

    /**
     * PESSIMISTIC_WRITE holds a row lock until the surrounding transaction ends. Without an active
     * transaction, JPA rejects the lock request.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    UserInfoTable findFirstById(Long id);

    Integer countByPidAndRoleId(Long pid, Long roleId);

}
