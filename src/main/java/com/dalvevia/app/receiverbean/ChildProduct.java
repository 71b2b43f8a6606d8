package com.dalvevia.app.receiverbean;

import com.dalvevia.app.view.PickerBaseData;

/**
 * One term of the big-fish product (filled by Gson from "children"); the term picker shows it as
 * name and days.
 */
public class ChildProduct extends PickerBaseData {

    private int id;
    private String name;
    /**
     * Days of the term.
     */
    private String duration;
    /**
     * Whole yuan, e.g. "50000".
     */
    private String restMoney;
    /**
     * Seconds until the sale opens.
     */
    private int countDown;
    private boolean error;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public boolean isError() {
        return error;
    }

    @Override
    public String getSpliteString() {
        // A single space, which the picker gets as the splitter between the name and the days.
        return " ";
    }

    @Override
    public String getLeftString() {
        return name;
    }

    @Override
    public String getRightString() {
        // For example duration "90" gives "90天", while a null duration gives "null天".
        return duration + "天";
    }
}
