/*
 * Serves the deposit and withdrawal report and passes the base request entity to the DAO with no
 * cast. The count gates the request, then page info, rows and a totals row follow. Each row gets a
 * display name built from its country and name parts, and its payment type code is replaced by the
 * matching description. Export lists the same rows without a count or totals.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePmDwDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePmDwSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.enums.PmDwType;
import com.crm.rely.backend.core.pojo.view.TradePmDwView;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradePmDwService")
public class TradePmDwServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Override
    public BaseReportResultDto<List<TradePmDwDto>, TradePmDwSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        Integer count = tradeDao.countPmDw(entity);

        // 判断总数为空或者为0时，直接返回
        if (null == count || count == 0) {
            // A null or zero count returns status 200 with an empty message, so the list and sum
            // queries are skipped.
            return new BaseReportResultDto<>(200, "");
        }

        // 获取分页信息
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // 获取数据
        List<TradePmDwView> views = tradeDao.listPmDw(entity);
        List<TradePmDwDto> dtos = Lists.newArrayList();
        for (TradePmDwView view : views) {
            dtos.add(transferFromView(view));
        }

        // 查询合计
        TradePmDwView sumView = tradeDao.sumPmDw(entity);
        TradePmDwSumDto sumDto = new TradePmDwSumDto();
        // The totals row is copied by property name with no further change.
        BeanUtils.copyProperties(sumView, sumDto);

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    /**
     * view 转 dto
     */
    private TradePmDwDto transferFromView(TradePmDwView view) {
        TradePmDwDto dwDto = new TradePmDwDto();
        BeanUtils.copyProperties(view, dwDto);
        // 姓名
        dwDto.setName(NameUtil.getName(view.getCountry(), view.getFirstName(), view.getMiddle(), view.getLastName()));
        // 存取款类型
        dwDto.setPmType(PmDwType.matchCode(view.getPmType()).getDesc());
        return dwDto;
    }

    @Override
    public BaseResultDto<List<TradePmDwDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        // Export uses the same list query and conversion as the paged path, without counting.
        List<TradePmDwView> views = tradeDao.listPmDw(entity);
        List<TradePmDwDto> dtos = Lists.newArrayList();
        for (TradePmDwView view : views) {
            dtos.add(transferFromView(view));
        }
        return BaseResultDto.success(dtos);
    }

}
