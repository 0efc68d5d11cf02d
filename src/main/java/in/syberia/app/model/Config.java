/*
 * Holds the server endpoints and image base URLs as public static strings. BASE_URL and
 * PRODUCT_IMAGE_URL may be overridden by the JVM system properties syberia.base_url and
 * syberia.product_image_url; the other image bases are fixed. Each endpoint is BASE_URL joined
 * with a path once, when the class is initialised, so assigning BASE_URL later changes none of
 * them.
 */
package in.syberia.app.model;

/**
 * All fields but GET_FIND_PRODUCT are non-final, so any code can reassign an endpoint at runtime;
 * GET_PRODUCTS and GET_PRODUCTS_PRICE name the same script.
 */
public class Config {
    /**
     * Needs a trailing slash, since paths are appended directly: a base ending in api/v1 would
     * give api/v1get/Login.php for LOGIN.
     */
    public static String BASE_URL = System.getProperty("syberia.base_url", "https://grocery.example/api/v1/");


    // image
    public static String PRODUCT_IMAGE_URL = System.getProperty("syberia.product_image_url", "https://grocery.example/products/");
    public static String CATEGORY_IMAGE_URL = "https://grocery.example/category/";
    /**
     * Same base as CATEGORY_IMAGE_URL, so category and sub-category images are looked up under one
     * path.
     */
    public static String SUB_CATEGORY_IMAGE_URL = "https://grocery.example/category/";
    public static String SLIDER_IMAGE_URL = "https://grocery.example/slider/";

    // Login
    public static String LOGIN = BASE_URL + "get/Login.php";

    // Customer Registration
    public static String REGISTER = BASE_URL + "save/Customer.php";

    // My Profile
    public static String GET_PROFILE = BASE_URL + "get/MyProfile.php";
    
    // Address Manager
    public static String GET_ADDRESS_MANAGER = BASE_URL + "get/AddressManager.php";

    // Cities
    public static String GET_CITIES = BASE_URL + "get/City.php";

    // Products
    public static String GET_PRODUCTS = BASE_URL + "get/ProductsWithPrice.php";

    // PaymentType
    public static String GET_PAYMENT_TYPE = BASE_URL + "get/PaymentType.php";

    // Orders
    public static String GET_ORDERS = BASE_URL + "get/MyOrders.php";

    // Order info
    public static String GET_ORDER_INFO = BASE_URL + "get/OrderInfo.php";

    // Order Detail
    public static String GET_ORDER_DETAIL = BASE_URL + "get/OrderDetail.php";
    
    // User Shipping
    public static String GET_USER_SHIPPING = BASE_URL + "get/UserShipping.php";
    
    // User Delivery
    public static String GET_USER_DELIVERY = BASE_URL + "get/UserDelivery.php";

    // Save Address
    public static String SAVE_ADDRESS = BASE_URL + "save/AddressManager.php";
    
    // Save Delivery Address
    public static String SAVE_DELIVER_ADDRESS = BASE_URL + "save/CustomerDeliveryAddress.php";

    // Save Order
    public static String SAVE_ORDER = BASE_URL + "save/Order.php";
    
    // Save Image
    public static String SAVE_IMAGE = BASE_URL + "save/Bulk.php";

    // Home Categories
    public static String GET_HOME_CATEGORIES = BASE_URL + "get/Category.php";

    // Home Sub Categories
    public static String GET_HOME_SUB_CATEGORIES = BASE_URL + "get/SubCategoryByID.php";

    // Home Products
    public static String GET_HOME_PRODUCTS_WITH_CATEGORY = BASE_URL + "get/ProductsWithCategory.php";

    // products for recycler view
    public static String GET_HOME_CATEGORYWISE_PRODUCTS = BASE_URL + "get/CategoryWiseProducts.php";

    // get products price
    public static String GET_PRODUCTS_PRICE = BASE_URL + "get/ProductsWithPrice.php";

    // find product
    public static final String GET_FIND_PRODUCT = BASE_URL + "get/FindProduct.php";

    // single products
    public static String GET_SINGLE_PRODUCT = BASE_URL + "get/SingleProduct.php";

    // product detail page
    public static String GET_PRODUCT_DETAIL = BASE_URL + "get/ProductDetail.php";

    // get home slider
    public static String GET_HOME_SLIDER = BASE_URL + "get/Slider.php";
}
