/*
 * Plain holder for one location result: coordinates plus address parts. Latitude and longitude
 * start at Double.MIN_VALUE, the smallest positive double, which callers compare against to detect
 * a result without coordinates.
 */
package com.fenritra.base.lbs.model;

/**
 * 一次定位结果. 没有定位到时经纬度为Double.MIN_VALUE
 */
public class LocationInfo {
    /**
     * Double.MIN_VALUE is about 4.9e-324 and positive, so the "unset" test must compare for
     * equality with it; a test for negative values would miss it.
     */
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String province;
    private String city;
    private String cityCode;
    private String street;
    private String streetNumber;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getStreetNumber() { return streetNumber; }
    public void setStreetNumber(String streetNumber) { this.streetNumber = streetNumber; }
}
