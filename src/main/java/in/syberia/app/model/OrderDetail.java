/*
 * Plain holder for one order line with all four values as strings; ConfirmActivity reads every
 * getter when it turns the local cart into an order's items.
 */
package in.syberia.app.model;

/**
 * One line of an order: a product, its quantity and its rate.
 */
public class OrderDetail {
    /**
     * ConfirmActivity sends this value under the "product_id" key.
     */
    private String orderID;
    private String productName;
    private String quantity;
    private String rate;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
