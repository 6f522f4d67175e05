/*
 * Reads trade accounts for one platform in two shapes, TradeAccountView from findAllNewByPlatform
 * and AccountInfoView from findAllByPlatform, both binding the platform under that name.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.TradeAccountView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface TradeAccountDao {

    List<TradeAccountView> findAllNewByPlatform(@Param("platform") String platform);

    List<AccountInfoView> findAllByPlatform(@Param("platform") String platform);
}
