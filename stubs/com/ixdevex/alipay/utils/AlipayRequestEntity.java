// Stand-in for the maker's Alipay library (com.ixdevex.alipay.utils.AlipayRequestEntity): the
// signed order string the order service prepared. The type parameter is kept because callers write
// new AlipayRequestEntity<>().
package com.ixdevex.alipay.utils;

public class AlipayRequestEntity<T> {

    public String aliPay;
}
