/*
 * Plain holder for one order of the customer, every field a String with no parsing or checks.
 */
package in.syberia.app.model;

/**
 * One order of the signed-in customer, as the server reports it.
 */
public class Order {
    /**
     * The order's id as text, not a number.
     */
    private String id;
    /**
     * Kept as text exactly as set; no date parsing happens here.
     */
    private String orderedAt;
    private String paymentType;
    private String deliveryType;
    /**
     * A String too, so any empty or placeholder value is left to the screen that shows it.
     */
    private String estimateDeliveryTime;
    private String status;
    private String deliveryBoyName;
    private String deliveryBoyMobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderedAt() {
        return orderedAt;
    }

    public void setOrderedAt(String orderedAt) {
        this.orderedAt = orderedAt;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getEstimateDeliveryTime() {
        return estimateDeliveryTime;
    }

    public void setEstimateDeliveryTime(String estimateDeliveryTime) {
        this.estimateDeliveryTime = estimateDeliveryTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliveryBoyName() {
        return deliveryBoyName;
    }

    public String getDeliveryBoyMobile() {
        return deliveryBoyMobile;
    }
}
