/*
 * Adds one value, availableScore as a double, to the reply's return code and message.
 */
package com.selrito.androidtv.entity;

/**
 * 会员信息。
 */
public class MemberUserInfo extends CommonEntity {
    private double availableScore;

    public double getAvailableScore() {
        return availableScore;
    }

    public void setAvailableScore(double availableScore) {
        this.availableScore = availableScore;
    }
}
