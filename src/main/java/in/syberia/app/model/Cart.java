/*
 * Plain holder for one cart row with every value a String, so a caller must parse quantity, rate
 * or total before any arithmetic.
 */
package in.syberia.app.model;

/**
 * One cart row: a product in one unit, with its quantity and the rate of one unit.
 */
public class Cart {
    private String id;
    private String name;
    /**
     * Text such as "3"; nothing here checks that it is a number or above zero.
     */
    private String quantity;
    private String rate;
    /**
     * The unit that the quantity counts, by id and by the name shown.
     */
    private String unitID;
    private String unitName;
    private String total;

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

    public void setTotal(String total) {
        this.total = total;
    }
}
