package com.dalvevia.app.receiverbean;

/**
 * Share of one grade among the listed creditor rights, e.g. gradeDesc "4A", gradeRatio "30%".
 */
public class StatisReceiverBean {

    private String gradeDesc;
    private String gradeRatio;
    private int gradeValue;

    public String getGradeDesc() {
        return gradeDesc;
    }

    public String getGradeRatio() {
        return gradeRatio;
    }

    public int getGradeValue() {
        return gradeValue;
    }
}
