package in.syberia.app.model;

/**
 * A way of paying for an order.
 */
public class PaymentType {
    public static final String TABLE = "payment_type";

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
