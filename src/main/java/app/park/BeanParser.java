/*
 * Turns server JSON objects into the app's bean types by copying each known key through a setter.
 * Every method returns null for a null input. The org.json opt getters mean a missing key never
 * throws: strings default to empty and integers to 0. parseCoupons walks an array and hands each
 * element to parseCoupon, giving every coupon the same canUse flag.
 */
package app.park;

import app.park.bean.ParkRecordBean2;
import app.park.bean.PayCouponBean2;
import app.park.bean.UserCouponBean2;
import app.park.bean.VehicleBean2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeanParser {
    public static ParkRecordBean2 parseParkRecord(JSONObject json) {
        if (json == null) {
            return null;
        }
        ParkRecordBean2 bean = new ParkRecordBean2();
        bean.setEntranceName(json.optString("entranceName"));
        bean.setEntranceTime(json.optString("entranceTime"));
        bean.setExitName(json.optString("exitName"));
        bean.setExitStatus(json.optString("exitStatus"));
        bean.setExitTime(json.optString("exitTime"));
        bean.setParkingName(json.optString("parkingName"));
        bean.setPlateNumber(json.optString("plateNumber"));
        // optInt also accepts numeric strings, so "plateType":"2" becomes 2, while a non-numeric
        // value gives 0.
        bean.setPlateType(json.optInt("plateType"));
        return bean;
    }

    public static VehicleBean2 parseVehicleBind(JSONObject json) {
        if (json == null) {
            return null;
        }
        VehicleBean2 bean = new VehicleBean2();
        bean.setBindStatus(json.optInt("bindStatus"));
        bean.setIsAutomatic(json.optInt("isAutomatic"));
        bean.setMebBindVehicleInfoId(json.optInt("mebBindVehicleInfoId"));
        bean.setMobile(json.optString("mobile"));
        bean.setParkUserId(json.optString("parkUserId"));
        bean.setPlateNumber(json.optString("plateNumber"));
        bean.setPlateType(json.optInt("plateType"));
        return bean;
    }

    public static UserCouponBean2 parseUserCoupon(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserCouponBean2 bean = new UserCouponBean2();
        bean.setCpName(json.optString("cpName"));
        bean.setEffTime(json.optString("effTime"));
        bean.setFailureTime(json.optString("failureTime"));
        bean.setMobileNumber(json.optString("mobileNumber"));
        // The two id lists are stored as single strings, exactly as optString returns them.
        bean.setParkingIdList(json.optString("parkingIdList"));
        bean.setRelationType(json.optInt("relationType"));
        bean.setSectionIdList(json.optString("sectionIdList"));
        bean.setUcId(json.optInt("ucId"));
        bean.setUcouponCode(json.optString("ucouponCode"));
        bean.setUsageState(json.optInt("usageState"));
        return bean;
    }

    /**
     * Returns null for a null array and an empty list for an empty one, so callers can tell no
     * coupons from no array.
     */
    public static ArrayList<PayCouponBean2> parseCoupons(JSONArray array, boolean canUse) {
        if (array == null) {
            return null;
        }
        // 10 is only the starting capacity; the list grows for larger arrays.
        ArrayList<PayCouponBean2> couponBeans = new ArrayList<>(10);
        int size = array.length();
        if (size == 0) {
            return couponBeans;
        }
        for (int i = 0; i < size; ++i) {
            // optJSONObject gives null for an element that is not an object, and parseCoupon then
            // returns null, so the list can hold null entries. Example: an array of one object
            // followed by 5 yields [bean, null].
            JSONObject object = array.optJSONObject(i);
            couponBeans.add(parseCoupon(object, canUse));
        }
        return couponBeans;
    }

    public static PayCouponBean2 parseCoupon(JSONObject json, boolean canUse) {
        if (json == null) {
            return null;
        }
        PayCouponBean2 bean = new PayCouponBean2();
        bean.setCouponMoney(json.optString("couponMoney"));
        bean.setCpName(json.optString("cpName"));
        bean.setDescriptions(json.optString("descriptions"));
        bean.setEffTime(json.optString("effTime"));
        bean.setFailureTime(json.optString("failureTime"));
        bean.setRelationType(json.optInt("relationType"));
        bean.setUcId(json.optInt("ucId"));
        bean.setUcouponCode(json.optString("ucouponCode"));
        // canUse is not read from the JSON; it comes from the caller and applies to the whole
        // batch.
        bean.setCanUse(canUse);
        return bean;
    }
}
