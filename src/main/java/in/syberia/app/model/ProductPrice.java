/*
 * Plain holder for a product's price in one unit; QuantityAdapter shows its unitName, and Product
 * keeps a list of these.
 */
package in.syberia.app.model;

/**
 * The price of a product in one unit.
 */
public class ProductPrice {
    /**
     * Identifies the unit; unitName is the text shown for it.
     */
    private String unitID;
    private String unitName;
    /**
     * price, discount and discountedPrice are set independently; nothing here computes
     * discountedPrice from the other two.
     */
    private String price;
    private String discount;
    private String discountedPrice;

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }
}
