/*
 * Produces the sales commission report over a date range. Requests whose start date is before a
 * fixed border date take the older path (oldList, getOldExportList). That path loads every row
 * through TradeDao and computes each row's commission in memory as volume times a rate that
 * getPoint picks from the first SysSalesPointTable row. Newer requests page across monthly shards:
 * getList counts rows and sums volume and commission per shard. getDtoList then fetches the page
 * as per-shard queries whose rows already carry commission and point. The shared entity is mutated
 * throughout, with shardingYm, ym and agentStamp set on it before DAO calls.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.dao.mapper.TradeShardingDao;
import com.crm.ib.dao.repository.SysSalesPointRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesCommissionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesCommissionSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeShardingCountEntity;
import com.crm.rely.backend.core.pojo.table.SysSalesPointTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.TradeSalesCommissionView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service("tradeSalesCommissionService")
public class TradeSalesCommissionServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;

    @Autowired
    private SysSalesPointRepository sysSalesPointRepository;

    @Autowired
    private LocaleMessage localeMessage;

    @Autowired
    private TradeShardingDao tradeShardingDao;

    @Autowired
    private UserInfoRepository userInfoRepository;

    @Override
    public BaseReportResultDto<List<TradeSalesCommissionDto>, TradeSalesCommissionSumDto> getList(BaseIbReportListEntity entity) throws Exception {

        // isOld also fills shardingYm on the entity, and oldList relies on that, so isOld must run
        // first.
        if(isOld(entity)) {

            return oldList(entity);
        }

        // An IB number is resolved to the user's stamp; if no user matches, agentStamp is left as
        // it was.
        if(!StringUtils.isEmpty(entity.getIbNo())){
            UserInfoTable userInfoTable = userInfoRepository.findFirstByIbNo(entity.getIbNo());
            if (userInfoTable != null) {
                entity.setAgentStamp(userInfoTable.getStamp());
            }
        }
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        int count = 0;
        List<TradeShardingCountEntity> counts = Lists.newArrayList();
        try {
            for (String ym: entity.getShardingYm()) {

                entity.setYm(ym);
                // The count query returns a list and its size is used as this shard's row count; a
                // null or empty list counts as zero.
                List<Integer> countList = tradeShardingDao.countTradeSalesCommission(entity);
                Integer sCount;

                if(CollectionUtils.isEmpty(countList)) {

                    sCount = 0;
                }else {

                    sCount = countList.size();
                }
                count += sCount;
                // Per-shard counts are kept in shard order; getDtoList uses them to map the
                // overall page offset onto individual shards.
                TradeShardingCountEntity tradeShardingCountEntity = new TradeShardingCountEntity();
                tradeShardingCountEntity.setCount(sCount);
                tradeShardingCountEntity.setYm(ym);
                counts.add(tradeShardingCountEntity);
            }
        }catch (Exception e) {

            throw e;
        }

        // No rows in any shard returns an empty 200 result without running the sum queries.
        if(count == 0) {

            return new BaseReportResultDto<>(200, "");
        }

        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        TradeSalesCommissionSumDto sumDto = TradeSalesCommissionSumDto.getInstance();

        for (String ym: entity.getShardingYm()) {

            entity.setYm(ym);
            // A shard with no sum row is skipped, and a null volume or commission in a sum row
            // counts as zero.
            TradeSalesCommissionView sumView = tradeShardingDao.sumTradeSalesCommission(entity);

            if(sumView == null) {

                continue;
            }

            sumDto.setVolume(sumDto.getVolume() + (sumView.getVolume() == null ? 0: sumView.getVolume()));
            sumDto.setCommission(sumDto.getCommission() + (sumView.getCommission() == null ? 0: sumView.getCommission()));
        }
        sumDto.setVolume(FloatFormat.formatFloat(sumDto.getVolume()));
        // Commission totals in the sharded path are rounded to 4 places; volume uses the default
        // formatFloat.
        sumDto.setCommission(FloatFormat.formatFloat(sumDto.getCommission(), 4));

        List<TradeSalesCommissionDto> dtos = getDtoList(entity, counts);

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    /**
     * Expects shardingYm to be set already by isOld. It loads every row of every month, computes
     * totals over all rows and keeps only rows whose index falls in [offset, offset + row) for the
     * page.
     */
    private BaseReportResultDto<List<TradeSalesCommissionDto>, TradeSalesCommissionSumDto> oldList(BaseIbReportListEntity entity) throws Exception {
        List<TradeSalesCommissionView> views = Lists.newArrayList();
        for (String ym: entity.getShardingYm()) {

            entity.setYm(ym);
            views.addAll(tradeDao.getTradeSalesCommissionAll(entity));
        }

        if (CollectionUtils.isEmpty(views)) {

            return new BaseReportResultDto<>(200, "");
        }

        Integer count = views.size();
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        List<SysSalesPointTable> sysSalesPointTables = sysSalesPointRepository.findAll();
        // Rates always come from the first rate row; with no rate row a localized system_error is
        // thrown.
        if (CollectionUtils.isEmpty(sysSalesPointTables)) {

            throw ServiceException.exception(localeMessage.getMessage("system_error"));
        }

        SysSalesPointTable pointTable = sysSalesPointTables.get(0);

        TradeSalesCommissionSumDto sumDto = TradeSalesCommissionSumDto.getInstance();

        List<TradeSalesCommissionDto> dtos = Lists.newArrayList();

        Integer fromIndex = entity.getPage().getOffset();

        Integer toIndex;
        // toIndex is clamped to the list size; an offset beyond the end gives an empty page while
        // the totals still cover all rows.
        if ((fromIndex + entity.getPage().getRow()) > views.size()) {

            toIndex = views.size();
        } else {

            toIndex = fromIndex + entity.getPage().getRow();
        }

        for (int i = 0; i < views.size(); i++) {

            TradeSalesCommissionView view = views.get(i);
            Float point = getPoint(view, pointTable, view.getAgentRoleId() != -1);
            // The volume total always adds both volume and indexVolume, but commission uses
            // indexVolume only for symbolType 3, e.g. volume 2 at point 5 adds 10.
            sumDto.setVolume(sumDto.getVolume() + view.getVolume() + view.getIndexVolume());
            if (view.getSymbolType() == 3) {

                sumDto.setCommission(sumDto.getCommission() + view.getIndexVolume() * point);
            } else {

                sumDto.setCommission(sumDto.getCommission() + view.getVolume() * point);
            }

            if (i < fromIndex || i >= toIndex) {

                continue;
            }

            dtos.add(fromViewToDto(view, point));
        }

        // Commission totals in this path are rounded to 3 places, not the 4 used by the sharded
        // path.
        sumDto.setCommission(FloatFormat.formatFloat(sumDto.getCommission(), 3));
        sumDto.setVolume(FloatFormat.formatFloat(sumDto.getVolume()));

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    /**
     * Export returns every row of every shard with no paging and no totals; an empty result is
     * still a success with an empty list.
     */
    @Override
    public BaseResultDto<List<TradeSalesCommissionDto>> getExportList(BaseIbReportListEntity entity) throws Exception {

        if(isOld(entity)) {

            return getOldExportList(entity);
        }
        List<TradeSalesCommissionView> views = Lists.newArrayList();
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        for(String ym: entity.getShardingYm()) {

            entity.setYm(ym);
            views.addAll(tradeShardingDao.listTradeSalesCommission(entity));
        }

        List<TradeSalesCommissionDto> dtos = Lists.newArrayList();
        for(TradeSalesCommissionView view: views)
            dtos.add(fromViewToDto(view));

        return BaseResultDto.success(dtos);
    }

    /**
     * Empty data gives a 200 result with no list; rows without any rate row throw a localized
     * system_error.
     */
    public BaseResultDto<List<TradeSalesCommissionDto>> getOldExportList(BaseIbReportListEntity entity) throws Exception {

        List<TradeSalesCommissionView> views = Lists.newArrayList();
        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        for(String ym: entity.getShardingYm()) {

            entity.setYm(ym);
            views.addAll(tradeDao.getTradeSalesCommissionAll(entity));
        }

        if (!CollectionUtils.isEmpty(views)) {

            List<SysSalesPointTable> sysSalesPointTables = sysSalesPointRepository.findAll();
            if (!CollectionUtils.isEmpty(sysSalesPointTables)) {

                SysSalesPointTable pointTable = sysSalesPointTables.get(0);
                List<TradeSalesCommissionDto> dtos = Lists.newArrayList();
                for (TradeSalesCommissionView view : views) {

                    Float point = getPoint(view, pointTable, view.getAgentRoleId() != -1);
                    dtos.add(fromViewToDto(view, point));
                }

                return BaseResultDto.success(dtos);
            } else {

                throw ServiceException.exception(localeMessage.getMessage("system_error"));
            }
        } else {

            return new BaseResultDto<>(200, "");
        }
    }

    /**
     * Used by the old path, where commission is computed here from the rate. For symbolType 3
     * indexVolume replaces volume both in the product and in the reported volume, e.g. indexVolume
     * 4 at point 0.5 gives commission 2 and volume 4.
     */
    private TradeSalesCommissionDto fromViewToDto(TradeSalesCommissionView view, Float point) {

        TradeSalesCommissionDto dto = new TradeSalesCommissionDto();
        BeanUtils.copyProperties(view, dto);
        dto.setGroupTypeName(localeMessage.getMessage(TranslateUtil.groupTypeToName(view.getGroupType())));

        if (view.getSymbolType() == 3) {

            dto.setCommission(FloatFormat.formatFloat(view.getIndexVolume() * point));

            dto.setVolume(view.getIndexVolume());
        } else {

            dto.setCommission(FloatFormat.formatFloat(view.getVolume() * point));
        }

        dto.setPoint(point);
        return dto;
    }

    /**
     * Used by the sharded path, where commission and point already come with the row and are only
     * rounded to 4 places; a null point is reported as 0.
     */
    private TradeSalesCommissionDto fromViewToDto(TradeSalesCommissionView view) {

        TradeSalesCommissionDto dto = new TradeSalesCommissionDto();
        BeanUtils.copyProperties(view, dto);
        dto.setCommission(FloatFormat.formatFloat(view.getCommission(),4));

        dto.setPoint(FloatFormat.formatFloat(view.getPoint() == null ? 0: view.getPoint(),4));
        dto.setGroupTypeName(localeMessage.getMessage(TranslateUtil.groupTypeToName(view.getGroupType())));

        return dto;
    }

    // isDirect: the trade belongs to a direct client rather than an agent
    private Float getPoint(TradeSalesCommissionView view, SysSalesPointTable pointTable, boolean isDirect) {

        // Group types 1, 2 and 3 each pick a custom or agent rate by the flag. Types 5 and 6 also
        // split on symbolType 3 to pick the index rates. Any other group type gets 0, so its rows
        // add no commission.
        if(view.getGroupType() == 1) {

            if(isDirect) return pointTable.getClassicCustom();
            return pointTable.getClassicAgent();
        }else if(view.getGroupType() == 2) {

            if(isDirect) return pointTable.getVipCustom();
            return pointTable.getVipAgent();
        }else if(view.getGroupType() == 3) {

            if(isDirect) return pointTable.getOrgCustom();
            return pointTable.getOrgAgent();
        }else if(view.getGroupType() == 5 || view.getGroupType() == 6) {

            if (isDirect) {

                if (view.getSymbolType() == 3) {

                    return pointTable.getInstantIndexCustom();
                } else {

                    return pointTable.getInstantCustom();
                }
            } else {

                if (view.getSymbolType() == 3) {

                    return pointTable.getInstantIndexAgent();
                } else {

                    return pointTable.getInstantAgent();
                }
            }
        }

        return 0f;
    }

    /**
     * FormatPage.getShardingEntities turns the page request and per-shard counts into a list of
     * entities, each queried in turn; rows are appended in that list's order.
     */
    private List<TradeSalesCommissionDto> getDtoList(BaseIbReportListEntity entity, List<TradeShardingCountEntity> counts) throws Exception {

        List<TradeSalesCommissionDto> dtos = Lists.newArrayList();
        List<BaseIbReportListEntity> entities = FormatPage.getShardingEntities(entity, counts);
        for (BaseIbReportListEntity listEntity: entities) {

            List<TradeSalesCommissionView> views = tradeShardingDao.listTradeSalesCommission(listEntity);
            for (TradeSalesCommissionView view: views) {

                dtos.add(fromViewToDto(view));
            }
        }

        return dtos;
    }

    /**
     * Besides the check, this fills shardingYm on the entity. The comparison is strict, so a start
     * date exactly at the border takes the sharded path. The border is parsed in the JVM's default
     * time zone.
     */
    private boolean isOld(BaseIbReportListEntity entity) throws Exception {

        entity.setShardingYm(DateUtil.shardingDate(entity.getStartDate(), entity.getEndDate()));
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        Long borderTime = format.parse("2022-06-01").getTime();

        return entity.getStartDate().getTime() < borderTime;
    }
}
