package com.dalvevia.app.receiverbean;

import java.io.Serializable;

/**
 * One more-fish product; passed to the buy screen as an extra. countDown below 0 means on sale.
 */
public class MoreFishBean implements Serializable {

    private int id;
    private String name;
    private String rate;
    private String duration;
    private String restMoney;
    private int countDown;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public String getDuration() {
        return duration;
    }

    public String getRestMoney() {
        return restMoney;
    }

    public int getCountDown() {
        return countDown;
    }
}
