/*
 * Reads and updates user_info, which holds both agents, selected by role_id -1, and sales users,
 * selected by positive sales_type, leader_id and rule id. Many reads select only a few columns, so
 * the other fields of the returned UserInfoTable stay unset. Batch updates each take a list and
 * rewrite stored rows in place.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.SalesPerformanceFreshAmountView;
import com.crm.rely.backend.core.pojo.view.UserInfoView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface UserInfoDao {


    /**
     * Writes back the same UserInfoTable type that findAllUnresolved returns, so loaded rows can
     * be edited and passed in.
     */
    void updateUnresolvedInBatch(List<UserInfoTable> list);

    List<UserInfoTable> findAllUnresolved();

    /**
     * Takes the list of users whose balances are rewritten in one call.
     */
    void updateBalanceInBatch(List<UserInfoTable> list);

    void updateBalanceByBatch(List<UserInfoTable> list);

    /**
     * Rewrites point ids for the listed users in one call.
     */
    void batchUpdatePointId(List<UserInfoTable> list);

    /**
     * 查询所有
     */
    @Select("select id,role_id,sales_share,ib_no,stamp from user_info")
    List<UserInfoTable> findAll();

    /**
     * limit 0,1 keeps MyBatis from failing when several rows share an ib_no; with no order by,
     * which duplicate comes back is not fixed, and no match returns null.
     */
    @Select("select * from user_info where ib_no = #{ibNo} limit 0,1")
    UserInfoTable findFirstByIbNo(@Param("ibNo") String ibNo);


    /**
     * Takes the same String list as findAllByIbNoIn and returns full UserInfoTable rows.
     */
    List<UserInfoTable> findAllByIbNos(List<String> ibNos);

    /**
     * Counts users with add_time from startDate inclusive to endDate exclusive, per sales_id.
     * Three users of sales 7 in range give sales_id 7 with amount 3. count(ui.sales_id) skips
     * nulls, so users with no sales_id form one group whose amount is 0.
     */
    @Select("select ui.sales_id,count(ui.sales_id) amount from user_info ui where ui.add_time >= #{startDate} and ui.add_time < #{endDate} group by ui.sales_id")
    List<SalesPerformanceFreshAmountView> findAmountByDateBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate);


    /**
     * Unnamed Long id list, bound under MyBatis's default collection name.
     */
    List<UserInfoTable> findAllByIdIn(List<Long> salesId);

    List<UserInfoTable> findIbNoByIdIn(List<Long> userIds);


    List<UserInfoTable> findSalesCommissionIdByIds(List<Long> salesIdList);

    /**
     * Returns bare strings, so the result does not show which input value each one came from.
     */
    List<String> findIdStampByIbNos(List<String> importPids);

    /**
     * 查询所有销售薪资后台登录id
     */
    @Select("select salary_login from user_info where salary_login is not null and salary_login>0")
    List<Long> findAllSalesSalaryLogin();

    List<UserInfoTable> findAllByIbNoIn(List<String> ibNos);

    /**
     * MyBatis returns null when the id is missing or area_id is null.
     */
    @Select("select area_id from user_info where id=#{id}")
    Long findAreaIdById(@Param("id") Long id);


    @Select("select ib_no from user_info where id=#{id}")
    String findIbNoById(Long id);

    /**
     * The inner join on agent_level drops agents whose agent_level matches no agent_level row;
     * each kept row carries that level's level_num.
     */
    @Select("select ui.id,ui.pid,ui.fixed_hide,al.level_num from user_info ui inner join agent_level al on ui.agent_level = al.id where role_id=-1")
    List<UserInfoView> findAllAgentIdAndPidAndFixedHide();

    /**
     * Loads only id and ib_no for every user.
     */
    @Select("select id,ib_no from user_info")
    List<UserInfoTable> findAllIdAndIbNo();

    /**
     * A zero or null in sales_type, leader_id or sales_commission_rule_id excludes the row.
     */
    @Select("select id,sales_commission_rule_id,sales_type,ib_no,leader_id,id_stamp from user_info where sales_type>0 and leader_id>0 and sales_commission_rule_id>0")
    List<UserInfoTable> findAllSalesIdAndRuleId();


    /**
     * Loads only id and pid for every user.
     */
    @Select("select id,pid from user_info")
    List<UserInfoTable> findAllUserForStampReset();

    /**
     * Loads all columns of one user, or null when the id has no row.
     */
    @Select("select * from user_info where id=#{id}")
    UserInfoTable findOne(@Param("id")Long id);

    void batchUpdateStamp(List<UserInfoTable> updateList);

    /**
     * Same role_id filter as findAllAgentIdAndPidAndFixedHide but without the join, so agents with
     * an unmatched agent_level are still returned, with the raw agent_level value.
     */
    @Select("select id,pid,agent_level from user_info where role_id=-1")
    List<UserInfoTable> findAllAgentIdAndPid();

    List<UserInfoTable> findForAccountDailyReportByIds(List<Long> ids);

    /**
     * like binary makes the match case-sensitive and byte-exact, and the appended % makes it a
     * prefix match: stamp A returns ids whose stamp starts with A, including an exact A, but not
     * one starting with a.
     */
    @Select("select id from user_info where stamp like binary concat(#{stamp},'%')")
    List<Long> findAllIdByStampLike(@Param("stamp") String stamp);
}
