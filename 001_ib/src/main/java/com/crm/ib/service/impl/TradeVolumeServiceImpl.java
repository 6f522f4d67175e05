/*
 * Reports trade volume per row from one non-sharded DAO query. `getList` totals the four category
 * volumes and the commission over all rows, then builds DTOs for the requested page only, adding a
 * display name, a negated commission and a per-row volume sum. `getExportList` converts every row
 * and adds only the volume sum.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.TradeDao;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeVolumeDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeVolumeSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeVolumeView;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("tradeVolumeService")
public class TradeVolumeServiceImpl implements TradeService {

    @Autowired
    private TradeDao tradeDao;


    @Override
    public BaseReportResultDto<List<TradeVolumeDto>,TradeVolumeSumDto> getList(BaseIbReportListEntity entity) throws Exception {
        List<TradeVolumeView> views = tradeDao.getTradeVolumeAll(entity);
        if (CollectionUtils.isEmpty(views)) {
            return new BaseReportResultDto<>(200, "");
        }
        // The count is the raw row count, since rows are not grouped here.
        Integer count = views.size();
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        TradeVolumeSumDto sumDto = new TradeVolumeSumDto();
        // Each view getter is unboxed in the loop, so every summed field must be non-null on every
        // row.
        Float fxVolume = 0f, cfdVolume = 0f, indexVolume = 0f, metalVolume = 0f,  commission = 0f;
        for (TradeVolumeView view : views) {
            fxVolume += view.getFxVolume();
            cfdVolume += view.getCfdVolume();
            indexVolume += view.getIndexVolume();
            metalVolume += view.getMetalVolume();
            commission += view.getCommission();
        }
        sumDto.setFxVolume(FloatFormat.formatFloat(fxVolume));
        sumDto.setCfdVolume(FloatFormat.formatFloat(cfdVolume));
        sumDto.setIndexVolume(FloatFormat.formatFloat(indexVolume));
        sumDto.setMetalVolume(FloatFormat.formatFloat(metalVolume));
        // The commission sign is flipped for display, so a summed 12.5 is reported as -12.5.
        sumDto.setCommission(FloatFormat.formatFloat(-1f*commission));
        // The overall volume is the sum of the four unrounded category totals, rounded once.
        sumDto.setSumVolume(FloatFormat.formatFloat(fxVolume + cfdVolume + indexVolume + metalVolume));

        List<TradeVolumeDto> dtos = Lists.newArrayList();
        Integer fromIndex = entity.getPage().getOffset();
        // An offset past the end returns an empty result, discarding the totals already computed.
        if (fromIndex >= views.size()) {
            return new BaseReportResultDto<>(200, "");
        }
        // Clamps the page end. For example, with 12 rows, offset 10 and row 10, the page covers
        // indexes 10 to 12.
        Integer toIndex = fromIndex + entity.getPage().getRow() > views.size() ? views.size() : fromIndex + entity.getPage().getRow();
        for (TradeVolumeView view : views.subList(fromIndex, toIndex)) {
            TradeVolumeDto dto = new TradeVolumeDto();
            BeanUtils.copyProperties(view, dto);
            // Negates the copied commission per row, matching the sign used in the totals.
            dto.setCommission(FloatFormat.formatFloat(-1f*dto.getCommission()));
            dto.setName(NameUtil.getName(view.getCountry(), view.getFirstName(), view.getMiddle(), view.getLastName()));
            // The row's volume sum adds the four copied category volumes.
            dto.setSumVolume(FloatFormat.formatFloat(dto.getFxVolume() + dto.getCfdVolume() + dto.getIndexVolume() + dto.getMetalVolume()));
            dtos.add(dto);
        }
        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<TradeVolumeDto>> getExportList(BaseIbReportListEntity entity) throws Exception {
        // Export returns all rows in query order, with no paging, name or commission sign change.
        List<TradeVolumeView> views = tradeDao.getTradeVolumeAll(entity);
        if (CollectionUtils.isEmpty(views)) {
            // An empty query result returns a success with no data.
            return BaseResultDto.success();
        }

        List<TradeVolumeDto> dtos = Lists.newArrayList();
        for (TradeVolumeView view : views) {
            TradeVolumeDto dto = new TradeVolumeDto();
            BeanUtils.copyProperties(view, dto);
            dto.setSumVolume(FloatFormat.formatFloat(dto.getFxVolume() + dto.getCfdVolume() + dto.getIndexVolume() + dto.getMetalVolume()));
            dtos.add(dto);
        }
        return BaseResultDto.success(dtos);
    }
}
