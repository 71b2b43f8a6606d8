/*
 * Carries a detail response made of a result flag, a grade description and numeric grade value,
 * contract fields, four lists of string maps and an online-credit string. The formate method takes
 * any such list as its argument rather than reading the fields itself. It flattens that list into
 * MapReceiver entries, taking one key/value pair per map and tagging each entry with the map's
 * position in the list.
 */
package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RreditorRightDetailsReceiver implements HTTPReceiver {

    private boolean result;
    private String gradeDescr;
    private int gradeValue;
    /**
     * The getter for this field is isContractTemplate() and the setter is setIsContractTemplate(),
     * so the two accessor names do not share a common stem.
     */
    private boolean isContractTemplate;
    private String contractUrl;
    private String contractId;
    /**
     * All four map lists stay null until they are set, and formate returns null when it is given a
     * null list.
     */
    private List<Map<String, String>> creditorRightInfo;
    private List<Map<String, String>> creditorRightGradeInfo;
    private List<Map<String, String>> borrowerInfo;
    private List<Map<String, String>> repaymentDetail;
    private String onlineCreditInfo;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getGradeDescr() {
        return gradeDescr;
    }

    public void setGradeDescr(String gradeDescr) {
        this.gradeDescr = gradeDescr;
    }

    public int getGradeValue() {
        return gradeValue;
    }

    public void setGradeValue(int gradeValue) {
        this.gradeValue = gradeValue;
    }

    public boolean isContractTemplate() {
        return isContractTemplate;
    }

    public void setIsContractTemplate(boolean contractTemplate) {
        isContractTemplate = contractTemplate;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public List<Map<String, String>> getCreditorRightInfo() {
        return creditorRightInfo;
    }

    public void setCreditorRightInfo(List<Map<String, String>> creditorRightInfo) {
        this.creditorRightInfo = creditorRightInfo;
    }

    public List<Map<String, String>> getCreditorRightGradeInfo() {
        return creditorRightGradeInfo;
    }

    public void setCreditorRightGradeInfo(List<Map<String, String>> creditorRightGradeInfo) {
        this.creditorRightGradeInfo = creditorRightGradeInfo;
    }

    public List<Map<String, String>> getBorrowerInfo() {
        return borrowerInfo;
    }

    public void setBorrowerInfo(List<Map<String, String>> borrowerInfo) {
        this.borrowerInfo = borrowerInfo;
    }

    public List<Map<String, String>> getRepaymentDetail() {
        return repaymentDetail;
    }

    public void setRepaymentDetail(List<Map<String, String>> repaymentDetail) {
        this.repaymentDetail = repaymentDetail;
    }

    public String getOnlineCreditInfo() {
        return onlineCreditInfo;
    }

    public void setOnlineCreditInfo(String onlineCreditInfo) {
        this.onlineCreditInfo = onlineCreditInfo;
    }

    //将每个Map的第一个键值对转换为MapReceiver，遇到空Map时停止
    public List<MapReceiver> formate (List<Map<String, String>> info) {
        // A null list returns null rather than an empty list, so callers of formate must check for
        // both.
        if (info == null) {
            return null;
        }
        List<MapReceiver> list = new ArrayList<>();
        // The loop runs by index so that each entry can record its source position. For example,
        // [{a=1,b=2}, {}, null, {c=3}] yields only (0, a, 1). The empty map adds nothing and the
        // loop moves on, the null at index 2 returns the list at once, and {c=3} is never read.
        for(int i=0; i<info.size(); i++) {
            Map<String, String> map = info.get(i);
            if (map == null) {
                return list;
            }
            // A fresh MapReceiver is created for each map. For an empty map it is built but never
            // added to the list.
            MapReceiver bean = new MapReceiver();
            // Only the first key in the map's own iteration order is taken, because the break ends
            // the while loop after one entry. Which key counts as first depends on the Map
            // implementation that was supplied.
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bean.setIndex(i);
                bean.setKey(key);
                // If the map stores a null value under the chosen key, that null passes straight
                // into the entry.
                bean.setValue(map.get(key));
                list.add(bean);
                break;
            }
        }
        return list;
    }
}
