/*
 * Carries one request to join an activity: the activity and user ids, the total credit as a double
 * with its currency as a separate string, and the chosen add-on ids. Callers fill it through its
 * setters, and the class does no checking or conversion.
 */
package com.ef.myef.model;

import java.util.List;

public class ActivityJoining {
    private int ActivityId;
    private int UserId;
    /**
     * Amount and currency are set on their own, so nothing keeps them consistent, and any rounding
     * is left to the caller.
     */
    private double TotalActivityCredit;
    private String Currency;
    /**
     * The setter keeps the caller's list and the getter returns that same reference, so later
     * changes to the list show up here.
     */
    private List<Integer> AddOnSelections;

    public int getActivityId() {
        return ActivityId;
    }

    public void setActivityId(int activityId) {
        ActivityId = activityId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public double getTotalActivityCredit() {
        return TotalActivityCredit;
    }

    public void setTotalActivityCredit(double totalActivityCredit) {
        TotalActivityCredit = totalActivityCredit;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public List<Integer> getAddOnSelections() {
        return AddOnSelections;
    }

    public void setAddOnSelections(List<Integer> addOnSelections) {
        AddOnSelections = addOnSelections;
    }
}
