package com.feidee.widget.applyloanwidget.model;

/**
 * Stand-in for LocalInfo of the outside apply-loan widget library: one location fix as the library
 * hands it to pages.
 */
public class LocalInfo {
    private double latitude;
    private double longitude;
    private String province;
    private String cityName;
    private String cityCode;
    private String street;
    private String streetNumber;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getStreetNumber() { return streetNumber; }
    public void setStreetNumber(String streetNumber) { this.streetNumber = streetNumber; }
}
