package com.feidee.widget.applyloanwidget.model;

/**
 * Stand-in for PartyEventInfo of the outside apply-loan widget library: an event a page reports
 * (business id and its value).
 */
public class PartyEventInfo {
    private final String businessId;
    private final String value;

    public PartyEventInfo(String businessId, String value) {
        this.businessId = businessId;
        this.value = value;
    }

    public String getBusinessId() { return businessId; }
    public String getValue() { return value; }
}
