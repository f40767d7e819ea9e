/*
 * Coordinates of one activity on the project map. They are primitive doubles, so a value missing
 * from the response reads as 0.0 rather than null.
 */
package cn.belnono.jupiter.dto;

/**
 * 项目地图上的活动位置
 */
public class MapProjectResDto {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
