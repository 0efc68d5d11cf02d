/*
 * Plain holder for the signed-in customer's name, address, mobile, email and city name, all
 * strings, with no checks on any of them.
 */
package in.syberia.app.model;

/**
 * The signed-in customer's details.
 */
public class Profile {
    public static final String TABLE = "profile";

    private String name;
    private String address;
    private String mobile;
    private String email;
    /**
     * Holds a city name, not an id; LoginActivity reads the reply's matching value from its
     * "city_name" key.
     */
    private String cityName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
