/*
 * Settings row model fixed at construction: a numeric id, an icon resource id and a title, with no
 * setters.
 */
package cn.belnono.jupiter.adapter.vo;

/**
 * 图标+标题的列表条目VO（设置页）
 */
public class PublicImageItemVo {

	private int id;
	// 图标资源id
	private int icon;
	private String title;

	public PublicImageItemVo(int id, int icon, String title) {
		this.id = id;
		this.icon = icon;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
