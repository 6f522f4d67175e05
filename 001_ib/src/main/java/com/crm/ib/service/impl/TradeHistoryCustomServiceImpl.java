/*
 * Serves a paged trade-history report from one non-partitioned query set: it casts the request to
 * TradeHistoryListEntity, counts, fetches the page rows and a sum row, and re-sorts the page when
 * total profit is the order column. Both rows and the sum derive total profit from profit,
 * commission and storage, and show commission with its sign flipped.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistorySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeHistoryCustomService")
public class TradeHistoryCustomServiceImpl implements TradeService {
    @Autowired
    private TradeDao tradeDao;

    @Override
    public BaseReportResultDto<List<TradeHistoryDto>, TradeHistorySumDto> getList(BaseIbReportListEntity entity) throws Exception {
        // The request must be a TradeHistoryListEntity; any other subtype fails here with a
        // ClassCastException.
        TradeHistoryListEntity listEntity = (TradeHistoryListEntity) entity;
        Integer count = tradeDao.getTradeHistoryCustomCount(listEntity);
        // A null or zero count ends the report early with code 200 and an empty message.
        if (count == null || count == 0) {
            return new BaseReportResultDto<>(200, "");
        }
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        List<TradeHistoryView> views = tradeDao.getTradeHistoryCustomList(listEntity);
        List<TradeHistoryDto> dtos = Lists.newArrayList();
        for (TradeHistoryView view : views) {
            dtos.add(this.transferFromView(view));
        }
        TradeHistoryView sumView = tradeDao.getTradeHistoryCustomSum(listEntity);
        TradeHistorySumDto sumDto = new TradeHistorySumDto();
        BeanUtils.copyProperties(sumView, sumDto);
        // Total profit uses the raw commission from sumView, so the sign flip on the next line
        // does not affect it, e.g. profit 10, commission -2 and storage 1 give 9, with commission
        // shown as 2.
        sumDto.setTotalProfit(FloatFormat.formatFloat(sumView.getProfit() + sumView.getCommission() + sumView.getStorage()));
        sumDto.setCommission(FloatFormat.formatFloat(sumView.getCommission() * -1));
        // Sorting covers only the rows of the fetched page, after each row's total profit has been
        // computed.
        if("totalProfit".equals(entity.getOrderColumn())){
            sortDtoList(dtos,entity.getOrderColumn(),entity.getOrderType());
        }
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeHistoryDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        return null;
    }


    private TradeHistoryDto transferFromView(TradeHistoryView view) {
        TradeHistoryDto dto = new TradeHistoryDto();
        BeanUtils.copyProperties(view, dto);
        dto.setCmdName(CmdUtil.translateCmd(view.getCmd()));
        dto.setTotalProfit(FloatFormat.formatFloat(view.getProfit() + view.getCommission() + view.getStorage()));
        // A missing IB number is shown as "-".
        dto.setIbNo(dto.getIbNo() == null ? "-" : dto.getIbNo());
        dto.setCommission(FloatFormat.formatFloat(dto.getCommission() * -1));
        return dto;
    }

    /**
     * Only totalProfit is sortable here; other columns return without changing the order.
     * Ascending keeps null totals last, and because reversed() flips the whole comparator, "desc"
     * in any letter case puts them first.
     */
    private static void sortDtoList(List<TradeHistoryDto> list, String orderColumn, String orderType) {
        Function<TradeHistoryDto, Float> valueExtractor;

        if ("totalProfit".equals(orderColumn)) {
            valueExtractor = TradeHistoryDto::getTotalProfit;
        } else {
            return;
        }

        Comparator<TradeHistoryDto> cmp =
                Comparator.comparing(valueExtractor, Comparator.nullsLast(Float::compareTo));
        list.sort("desc".equalsIgnoreCase(orderType) ? cmp.reversed() : cmp);
    }

}
