/*
 * Builds the IB follow-up report, as a paged list and as an export, from the same DAO query. Both
 * paths turn each view row into a DTO through convertViewToDto, which copies the matching fields
 * and builds a display name. getList counts first and skips the row query when there is nothing to
 * show. exportList clears the entity's page before querying.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.CustomFollowUpDao;
import com.crm.ib.service.CustomFollowUpService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.custom.report.CustomFollowUpListDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.CustomFollowUpListView;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomFollowUpServiceImpl implements CustomFollowUpService {

    @Autowired
    private CustomFollowUpDao customFollowUpDao;

    @Override
    public BaseResultWithPagerDto<List<CustomFollowUpListDto>> getList(BaseIbReportListEntity entity) throws Exception {

        Integer count = customFollowUpDao.countReport(entity);
        // A null or zero count returns success with neither page data nor a list, unlike the
        // commission list, which still sends page data.
        if (count == null || count == 0){
            return new BaseResultWithPagerDto<>(200,"success");
        }

        PageDto pageDto = FormatPage.format(entity.getPage(),count);
        List<CustomFollowUpListView> listViews = customFollowUpDao.listReport(entity);
        List<CustomFollowUpListDto> listDto = Lists.newArrayList();
        for (CustomFollowUpListView listView : listViews) {
            CustomFollowUpListDto dto = convertViewToDto(listView);
            listDto.add(dto);
        }
        return new BaseResultWithPagerDto<>(200,"success",listDto,pageDto);
    }

    @Override
    public List<CustomFollowUpListDto> exportList(BaseIbReportListEntity entity) throws Exception {

        // Clearing the page changes the caller's own entity object, and listReport then receives
        // it with no page set.
        entity.setPage(null);
        List<CustomFollowUpListView> listViews = customFollowUpDao.listReport(entity);
        List<CustomFollowUpListDto> listDto = Lists.newArrayList();
        for (CustomFollowUpListView listView : listViews) {
            CustomFollowUpListDto dto = convertViewToDto(listView);
            listDto.add(dto);
        }
        return listDto;
    }

    private CustomFollowUpListDto convertViewToDto(CustomFollowUpListView listView){
        CustomFollowUpListDto dto = new CustomFollowUpListDto();
        BeanUtils.copyProperties(listView,dto);
        // The display name is built from country and the three name parts through NameUtil. It
        // replaces any name that copyProperties carried over.
        dto.setName(NameUtil.getName(listView.getCountry(),listView.getFirstName(),listView.getMiddle(),listView.getLastName()));
        return dto;
    }

}
