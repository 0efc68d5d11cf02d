package in.syberia.app.model;

/**
 * A city that addresses can be in.
 */
public class City {
    public static final String TABLE = "city";

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
