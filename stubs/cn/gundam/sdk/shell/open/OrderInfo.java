/* Stand-in for the UC game SDK's OrderInfo: a plain replacement so the project's code runs; not the vendor's code. */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;
    private final float orderAmount;

    public OrderInfo(String orderId, float orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() { return orderId; }

    public float getOrderAmount() { return orderAmount; }
}
