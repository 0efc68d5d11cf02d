/*
 * Enumerates six screens, each with a numeric id and a display name. getType and getName scan
 * values() for a matching id and return null when none matches, e.g. getType(7). The setters
 * change the shared constant itself, so after setId(9) on CartView, getType(4) returns null.
 */
package in.syberia.app.model;

public enum PageType {
    ProductView(1,"ProductView"),
    SubCategoryView(2,"SubCategoryView"),
    SingleProductView(3,"SingleProductView"),
    CartView(4,"CartView"),
    ProfileView(5,"ProfileView"),
    ProductDetailView(6, "ProductDetailView");

    private int id;
    private String name;

    PageType(int id, String name) {
        this.id = id;
        this.name = name;
    }


    public static PageType getType(int id) {
        for(PageType type : PageType.values()) {
            if(type.getId() == id) return type;
        }
        return null;
    }


    public static String getName(int id) {
        for(PageType type : PageType.values()) {
            if(type.getId() == id) return type.getName();
        }
        return null;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
