// Stand-in for the maker's WeChat pay library (com.ixdevex.weixin.WeixinRequestEntity): the pay
// request the order service prepared. The type parameter is kept because callers write
// new WeixinRequestEntity<>().
package com.ixdevex.weixin;

public class WeixinRequestEntity<T> {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageName;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String app_data;
}
