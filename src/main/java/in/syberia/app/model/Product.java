/*
 * Plain holder for a product: its own details as strings, plus a list of ProductPrice entries, one
 * per unit on offer. The single unitID, unitName, price, discountedPrice, singleUnitPrice and
 * quantity fields hold one chosen unit's values, and nothing here keeps them in step with
 * productPrices.
 */
package in.syberia.app.model;

import java.util.ArrayList;

/**
 * A product as the server lists it, with the unit and prices that its row has chosen.
 */
public class Product {
    public static final String TABLE = "product";

    private String id;
    private String name;
    private String image;
    private String description;
    /**
     * Text, for example "90"; callers parse it before doing sums.
     */
    private String price;
    private String categoryID;
    private String categoryName;
    private String subCategoryID;
    private String subCategoryName;
    private String unitID;
    private String unitName;
    /**
     * Text such as "2"; no parsing or bounds check happens here.
     */
    private String quantity;
    /**
     * Separate from price; this class never derives one from the other, so each is exactly what
     * was last set.
     */
    private String singleUnitPrice;
    private String discount;
    private String discountedPrice;
    /**
     * Null until setProductPrices is called, since no list is created here.
     */
    private ArrayList<ProductPrice> productPrices;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSubCategoryID(String subCategoryID) {
        this.subCategoryID = subCategoryID;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSingleUnitPrice() {
        return singleUnitPrice;
    }

    public void setSingleUnitPrice(String singleUnitPrice) {
        this.singleUnitPrice = singleUnitPrice;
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

    /**
     * Returns the stored list itself, not a copy, so changes through it show both in the product
     * and in the list passed to setProductPrices.
     */
    public ArrayList<ProductPrice> getProductPrices() {
        return productPrices;
    }

    public void setProductPrices(ArrayList<ProductPrice> productPrices) {
        this.productPrices = productPrices;
    }
}
