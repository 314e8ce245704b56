// Stand-in for the maker's Google Play billing library
// (com.ixdevex.googlepay.entity.GooglePayRequestEntity): the product to buy and the app's order it
// belongs to. The type parameter is kept because callers write new GooglePayRequestEntity<>().
package com.ixdevex.googlepay.entity;

public class GooglePayRequestEntity<T> {

    public String productId;
    public String orderId;
}
