/*
 * Plain id/name pair for one choice in the selection dialogs. The adapters display name, and the
 * multi-select adapter looks up check state by id.
 */
package cn.belnono.jupiter.adapter.vo;

/**
 * 选择对话框条目VO
 */
public class MyDialogContentVo {

	private String id;
	private String name;

	public MyDialogContentVo() {

	}

	public MyDialogContentVo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
