/*
 * Flattens activity list response DTOs into display rows, building the date range, time range and
 * creation time strings shown in the list. The other members are plain getters and setters.
 */
package cn.belnono.jupiter.adapter.vo;

import cn.belnono.jupiter.dto.ActivityListResDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 Tab01 列表VO
 * 
 */
public class MainTab01ListVo {

    private long id;
    private String title;
    private String date;
    private String time;
    private String address;
    private String createTime;
    private Integer isMine;

    /**
     * Converts each DTO in order. A null input gives an empty list, never null, and a non-numeric
     * id makes Long.parseLong throw NumberFormatException.
     */
    public static List<MainTab01ListVo> activityResDto2Vo(List<ActivityListResDto> resDtoList) {

        List<MainTab01ListVo> data = new ArrayList<MainTab01ListVo>();

        if (null != resDtoList) {

            for (ActivityListResDto resDto : resDtoList) {

                MainTab01ListVo vo = new MainTab01ListVo();
                vo.setId(Long.parseLong(resDto.getId()));
                vo.setTitle(resDto.getActTitle());
                vo.setAddress(resDto.getActAddress());
                String date = resDto.getBeginDate();
                String endDate = resDto.getEndDate();
                // With begin date A and end date B the date becomes "A - B"; a null or empty end
                // date leaves just A.
                if (null != endDate && !endDate.equals("")) {
                    date += " - " + endDate;
                }
                vo.setDate(date);
                // No null check: string concatenation turns a missing begin or end time into the
                // text "null".
                String time = resDto.getBeginTime() + " - " + resDto.getEndTime();
                vo.setTime(time);

                Long createTime = resDto.getCreateTime();
                // A missing creation time becomes an empty string rather than "null".
                vo.setCreateTime((null != createTime) ? createTime.toString() : "");

                vo.setIsMine(resDto.getIsMine());

                data.add(vo);
            }

        }

        return data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getIsMine() {
        return isMine;
    }

    public void setIsMine(Integer isMine) {
        this.isMine = isMine;
    }
}
