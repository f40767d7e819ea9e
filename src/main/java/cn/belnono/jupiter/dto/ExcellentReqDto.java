/*
 * Request parameters for a paged recommendation list: page index, page size, top flag, sort and
 * status. Every value is a string, so callers pass numbers as text. No field has a default, so any
 * field left unset stays null when the request is built.
 */
package cn.belnono.jupiter.dto;

/**
 * 首页推荐列表一览
 */
public class ExcellentReqDto {

    //当前页数
    private String pageIndex;
    //每页显示数量
    private String pageMax;
    // 是否置顶
    private String isTop;
    // 排序
    private String sort;
    // 类型
    private String status;

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageMax() {
        return pageMax;
    }

    public void setPageMax(String pageMax) {
        this.pageMax = pageMax;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
