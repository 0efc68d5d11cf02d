/*
 * Plain holder for one saved address, all strings; ConfirmActivity fills the five fields from the
 * JSON keys of the same names and sends only the id with an order.
 */
package in.syberia.app.model;

/**
 * A saved delivery address of the customer.
 */
public class AddressManager {
    /**
     * Sent as "address_id" when this address is chosen.
     */
    private String id;
    private String address;
    private String area;
    private String city;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
