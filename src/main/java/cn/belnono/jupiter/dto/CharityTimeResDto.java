/*
 * Holds one charity-time value as text through a single getter and setter.
 */
package cn.belnono.jupiter.dto;

public class CharityTimeResDto {
    private String charityTime;

    public String getCharityTime() {
        return charityTime;
    }

    public void setCharityTime(String charityTime) {
        this.charityTime = charityTime;
    }
}
