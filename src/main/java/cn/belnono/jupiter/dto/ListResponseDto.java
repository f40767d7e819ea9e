/*
 * Adds paging data to BaseResponseDto: a total count, the page index and size, and a lastTime
 * value, all boxed so they may be null.
 */
package cn.belnono.jupiter.dto;

/**
 * 分页列表响应：total 总数，pageIndex 当前页，pageMax 每页数量，lastTime 供加载更多使用
 */
public class ListResponseDto<T> extends BaseResponseDto<T> {
    private Integer total;
    private Integer pageIndex;
    private Integer pageMax;
    /**
     * A Long here, while ActivityListReqDto sends lastTime back as a String.
     */
    private Long lastTime;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageMax() {
        return pageMax;
    }

    public void setPageMax(Integer pageMax) {
        this.pageMax = pageMax;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }
}
