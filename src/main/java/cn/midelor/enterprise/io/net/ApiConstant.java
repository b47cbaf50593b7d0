package cn.midelor.enterprise.io.net;

/**
 * 接口常量
 */
public class ApiConstant
{
    /**
     * 后台地址（以 / 结尾）。取系统属性 wbank.backend，运行和测试以此指向 127.0.0.1 上的后台替身。
     */
    public static String BASE_URL_PORT = System.getProperty("wbank.backend", "http://127.0.0.1:18080/");

    /** 客户端类型：商户端 */
    public static final String SPAY = "spay";

    /** 客户端类型：商户子账号 */
    public static final String SPAY_SUB = "spay_sub";

    /** 客户端类型：平板 */
    public static final String pad = "pad";

    /** true 时优惠券支付先请求微信二维码，false 时直接提交订单 */
    public static boolean isLocaltionQRcode = true;

    /** 默认订单标题 */
    public static String body = "商品";

    /** 每页条数 */
    public static final int PAGE_SIZE = 10;
}
