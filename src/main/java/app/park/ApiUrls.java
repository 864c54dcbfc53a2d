/*
 * Builds each server endpoint as a string constant by joining a base address, a section prefix and
 * a path. The base address and the payment-result address are picked once, when the class first
 * loads, from ParkConfig.env, so setting env after that leaves every constant unchanged. The
 * section prefixes for the user, order, card-rule and third-party calls are private, so callers
 * see only the finished constants.
 */
package app.park;

public class ApiUrls {
    /**
     * In production the host comes from the park.server system property, or the built-in default
     * when it is unset, and the version path is appended; the test branch ignores that property.
     * Example: in production with park.server unset, loginUrl ends in park1.0/user/applogin/login.
     */
    public static final String baseUrl = ParkConfig.env == ParkConfig.Env.PRD ?
            System.getProperty("park.server", "https://park.example") + "/park1.0/" :
            "https://park-test.example/park1.0/";

    // user 的公共路径
    private static final String userBaseUrl = baseUrl + "user/";
    // order 的公共路径
    private static final String orderBaseUrl = baseUrl + "order/";
    // cms/rule 的公共路径
    private static final String cmsRuleBaseUrl = baseUrl + "cms/rule/";
    // 第三方的公共路径
    private static final String thirdBaseUrl = baseUrl + "third/";

    private static final String recordInsideUrl = userBaseUrl + "record/inside";
    public static final String recordOutsideUrl = userBaseUrl + "record/outside";
    /**
     * The fare calculation paths sit under the user prefix, not the order prefix, and so do
     * toPayUrl and doPayUrl.
     */
    public static final String calByPlateUrl = userBaseUrl + "order/calByPlate";
    public static final String calculateUrl = userBaseUrl + "order/calculate";
    public static final String vehicleAddUrl = userBaseUrl + "vehicle/add";
    public static final String vehicleDeleteUrl = userBaseUrl + "vehicle/delete";
    public static final String vehicleListUrl = userBaseUrl + "vehicle/list";
    public static final String vehicleUpdateUrl = userBaseUrl + "vehicle/update";
    public static final String userCouponsUrl = userBaseUrl + "userCoupon/userCoupons";
    public static final String loginUrl = userBaseUrl + "applogin/login";
    public static final String registerUrl = userBaseUrl + "mebUser/register";
    public static final String sendVerifyCodeUrl = userBaseUrl +"/mebUser/sendVerifyCode";
    public static final String paymentRecordsUrl = userBaseUrl + "order/paymentRecords";
    public static final String orderDetailUrl = userBaseUrl + "/order/orderDetail";
    public static final String toPayUrl = userBaseUrl + "order/toPay";
    public static final String calculWithCouponUrl = userBaseUrl + "/order/calculWithCoupon";
    public static final String parkInfoUrl = userBaseUrl + "/berth/parkInfo";
    private static final String berthCityListUrl = userBaseUrl + "berthCity/list";
    public static final String berthCityListByIdsUrl = userBaseUrl + "berthCity/listByIds";

    /**
     * Unlike doPayUrl, the bOrder and bargainOrder paths below are built on the order prefix.
     */
    public static final String doPayUrl = userBaseUrl + "order/doPay";
    private static final String bOrderDoPayUrl = orderBaseUrl + "bOrder/doPay";
    public static final String bOrderUpdateUrl = orderBaseUrl + "bOrder/update";
    public static final String bargainOrderDetailUrl = orderBaseUrl + "bargainOrder/detail";
    public static final String bOrderPayUrl = orderBaseUrl + "bOrder/pay";

    // 月卡相关的链接
    public static final String queryMonthCardUrl = cmsRuleBaseUrl + "qSMonthCard/queryMonthCard";
    /**
     * Both month-card constants use the card-rule prefix.
     */
    public static final String renewMonthCardUrl = cmsRuleBaseUrl  + "qSMonthCarOrder/renewMonthCard";

    /**
     * These two paths are built on the third-party prefix.
     */
    public static final String queryCurrentOrderUrl = thirdBaseUrl + "sysMag/queryCurrentOrder";
    public static final String bindUrl = thirdBaseUrl + "sysMag/bind";
    /**
     * Although it is listed with the third-party paths, this one is built on the card-rule prefix,
     * like renewMonthCardUrl.
     */
    public static final String queryMonthCardBillUrl = cmsRuleBaseUrl + "qSMonthCarOrder/queryMonthCardBill";
    private static final String payResultThirdUrl = baseUrl + "third/order/payResult";
    /**
     * Not built from baseUrl: it names its own host and port, again picked from ParkConfig.env
     * when the class loads.
     */
    public static final String payResultUrl = ParkConfig.env == ParkConfig.Env.PRD ?
            "http://pay.example:9101/qSMonthCarOrder/payResult" :
            "http://pay-test.example:9101/qSMonthCarOrder/payResult";
}
