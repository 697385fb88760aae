package com.taobao.message.activity;

/**
 * Sample text that the search test screen cuts message summaries from.
 */
public class SearchData {

    public static String normalData = "亲，您好，欢迎光临本店，请问有什么可以帮您的吗？这款宝贝今天下单可以当天发货，"
            + "支持七天无理由退换，收到货后如果有任何问题请随时联系客服。Hello, the parcel was sent this morning and "
            + "should arrive in two or three days. 请确认收货地址和联系电话是否正确，颜色和尺码可以在下单时备注。"
            + "Thank you for your order, please leave a review when you receive the goods. 店铺活动满一百减十元，"
            + "优惠券在首页领取，会员积分可以抵扣部分金额，祝您购物愉快！";
}
