/*
 * Returns just the id string of the newly published activity, null until set.
 */
package cn.belnono.jupiter.dto;

/**
 * 发布活动结果
 */
public class ReleaseActivityResDto {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
