/*
 * Row model for the "my activities" list: title, address, and start and end dates and times as
 * strings, plus an ownership flag and the load-more marker. Unlike the other properties, isMine is
 * stored as a String but read as a Boolean, so the getter does the conversion.
 */
package cn.belnono.jupiter.adapter.vo;

/**
 * 我的活动列表VO
 */
public class MyActionListVo {

	private String id;
	private String title;
	private String address;
	private String beginDate;
	/**
	 * Dates and times are stored exactly as given; nothing here parses or orders them.
	 */
	private String endDate;
	private String beginTime;
	private String endTime;
	// "1" 为我发布的
	private String isMine;
	// 是否是“点击加载更多”条目
	private boolean showMore;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Only the exact string "1" gives true; null, "0" or " 1" all give false, so this never
	 * returns null.
	 */
	public Boolean getIsMine() {
		return "1".equals(isMine);
	}

	public void setIsMine(String isMine) {
		this.isMine = isMine;
	}

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}
}
