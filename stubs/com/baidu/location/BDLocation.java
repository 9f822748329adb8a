package com.baidu.location;

/**
 * Stand-in for BDLocation of the outside location SDK: one fix as LocationClient reports it.
 * Coordinates of a failed fix read Double.MIN_VALUE and its texts are null.
 */
public class BDLocation {
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String province;
    String city;
    String cityCode;
    String street;
    String streetNumber;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getStreet() { return street; }
    public String getStreetNumber() { return streetNumber; }
}
