/*
 * Row model for the showcase list: a post's title, text and picture URL, plus id/name pairs for
 * the volunteer, activity and organisation it belongs to. It has the same fields as
 * ExcellentResDto and adds showMore, so the same list type can also hold a row that is not a post.
 * All fields are plain mutable properties with no checks; unset ones stay null and showMore
 * defaults to false.
 */
package cn.belnono.jupiter.adapter.vo;

/**
 * 优秀展示列表VO
 */
public class ExcellentListVo {

	private String id;
	private String title;
	private String content;
	/**
	 * Kept as the text received; nothing here checks or loads it.
	 */
	private String picUrl;
	private String volId;
	private String volName;
	private String actId;
	private String actTitle;
	private String orgId;
	private String orgName;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getVolId() {
		return volId;
	}

	public void setVolId(String volId) {
		this.volId = volId;
	}

	public String getVolName() {
		return volName;
	}

	public void setVolName(String volName) {
		this.volName = volName;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getActTitle() {
		return actTitle;
	}

	public void setActTitle(String actTitle) {
		this.actTitle = actTitle;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}
}
