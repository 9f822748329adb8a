/*
 * Copies a location result field by field into the web widget's LocalInfo model. city is stored as
 * cityName. A missing location maps to null rather than to an empty LocalInfo.
 */
package com.fenritra.base.helper;

import com.fenritra.base.lbs.model.LocationInfo;
import com.feidee.widget.applyloanwidget.model.LocalInfo;

/**
 * 定位结果转换
 */
public class LocationHelper {

    /**
     * 转成网页组件用的LocalInfo, info为null时返回null
     */
    public static LocalInfo convertToLocalInfo(LocationInfo info) {
        if (info == null) {
            return null;
        }
        LocalInfo localInfo = new LocalInfo();
        // Unset coordinates carry over unchanged as Double.MIN_VALUE.
        localInfo.setLatitude(info.getLatitude());
        localInfo.setLongitude(info.getLongitude());
        localInfo.setProvince(info.getProvince());
        localInfo.setCityName(info.getCity());
        localInfo.setCityCode(info.getCityCode());
        localInfo.setStreet(info.getStreet());
        localInfo.setStreetNumber(info.getStreetNumber());
        return localInfo;
    }
}
