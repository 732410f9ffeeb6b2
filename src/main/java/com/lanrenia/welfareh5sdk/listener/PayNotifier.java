/*
 * Payment outcome callback: success and failure pass the order, product and status strings, while
 * cancel passes only the order ID.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface PayNotifier {
    void onSuccess(String orderID, String productID, String orderStatus);

    void onFailed(String orderID, String productID, String orderStatus);

    void onCancel(String orderID);
}
