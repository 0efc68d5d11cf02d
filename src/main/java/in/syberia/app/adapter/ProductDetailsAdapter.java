/*
 * Binds each Product in a list to a detail-card row with its image, name, category, description, a
 * unit spinner, a quantity stepper and an add-to-cart button, and keeps a local SQLite cart in
 * step, keyed by product id and unit id. Choosing a unit copies that ProductPrice's unit and
 * prices into the Product, so the stepper and the button, which read those fields later, price and
 * key cart rows by the unit chosen last. The stepper recomputes the shown totals and adds, updates
 * or removes the cart row. The button adds a row or adds to an existing one, swaps itself for the
 * stepper and posts a bus event, and tapping the card starts the product's detail page.
 */
package in.syberia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.syberia.app.ContainerActivity;
import in.syberia.app.R;
import in.syberia.app.model.Cart;
import in.syberia.app.model.Config;
import in.syberia.app.model.GlobalBus;
import in.syberia.app.model.MessageEvent;
import in.syberia.app.model.PageType;
import in.syberia.app.model.Product;
import in.syberia.app.model.ProductPrice;
import in.syberia.app.model.SQLiteHelper;

import java.util.ArrayList;

import me.himanshusoni.quantityview.QuantityView;

/**
 * Rows can only be shown after building with the two-argument constructor, because getItemCount
 * reads listdata.size().
 */
public class ProductDetailsAdapter extends RecyclerView.Adapter<ProductDetailsAdapter.ViewHolder> {


    private ArrayList<Product> listdata;
    Context context;
    private OnQuantityChangeListener listener;
    private static int unit_position = 0;
    /**
     * These fields are static, so one value is shared by every instance of this adapter;
     * onItemSelected writes the stepper quantity, unit id and unit name of whichever row last
     * changed its unit.
     */
    private static int st_quantity = 0;
    private static String st_unit_id;
    private static String st_unit_name;
    private int lang ;

    public ProductDetailsAdapter(){
    }

    public void setListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }


    public ProductDetailsAdapter(Context context, ArrayList<Product> listdata) {
        this.listdata = listdata;
        this.context = context;

    }

    public interface OnQuantityChangeListener {
        public void onQuantityChanged();
    }



    /**
     * Inflates product_detail_row without attaching it to the parent, since RecyclerView attaches
     * the view itself; every view type gets the same layout.
     */
    @Override
    public ProductDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        View listItem = layoutInflater.inflate(R.layout.product_detail_row, viewGroup, false);

        ProductDetailsAdapter.ViewHolder viewHolder = new ProductDetailsAdapter.ViewHolder(listItem);

        return viewHolder;
    }

    /**
     * Writes the product's current unit to the cart: an existing (id, unit) row has its quantity
     * set to the given count, otherwise a row is inserted from the product's price and quantity
     * strings. The parameter shadows the static field of the same name.
     */
    private void checkExist(Product product, int st_quantity){

        SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
        if(sqLiteHelper.isProductUnitExist(product.getId(), product.getUnitID())){
            sqLiteHelper.updateCart(st_quantity, product.getId(), product.getUnitID());
        }else{
            Cart c  = new Cart();
            c.setId(product.getId());
            c.setName(product.getName());
            c.setRate(product.getPrice());
            c.setQuantity(product.getQuantity());
            sqLiteHelper.addToCart(c);

        }

    }

    /**
     * Runs on every bind and rebind of a recycled holder; each listener below captures this
     * position's Product, and setOnClickListener and setOnItemSelectedListener replace the
     * listeners left from an earlier bind.
     */
    @Override
    public void onBindViewHolder(final ProductDetailsAdapter.ViewHolder viewHolder, final int i) {
        final Product product = listdata.get(i);


        // The image URL is Config.PRODUCT_IMAGE_URL followed by the product's image path; a
        // half-size thumbnail shows first, and DiskCacheStrategy.ALL keeps both the source and the
        // resized image on disk.
        Glide.with(context).load(Config.PRODUCT_IMAGE_URL+product.getImage())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.imageView);
        viewHolder.tv_name.setText(product.getName());

        viewHolder.tv_category_name.setText(product.getCategoryName());
        // The description is shown in full as the product holds it.
        viewHolder.tv_description.setText(product.getDescription());


        ArrayList<String> units = new ArrayList<String>();
        // Each ProductPrice is one unit option, and its order in this list sets the spinner
        // positions.
        final ArrayList<ProductPrice> productPrices = product.getProductPrices();


        // The cart row key is product id plus this row's own unit, which its spinner sets.
        viewHolder.quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {

                // A positive quantity prices the row and stores it; zero only deletes the row for
                // the current unit, if there is one.
                if( newQuantity != 0){
                    System.out.println("discounted_price="+product.getPrice());
                    // Both prices are strings that the spinner's selection last copied into the
                    // product; Float.parseFloat throws NullPointerException on null and
                    // NumberFormatException on text that is not a number.
                    float single_unit_price = Float.parseFloat(product.getSingleUnitPrice());

                    float discounted_price = Float.parseFloat(product.getDiscountedPrice());

                    // Example: a discounted price of 40.0 and a new quantity of 3 give 120.0, so
                    // the product's quantity becomes "3" and its price the total "120.0".
                    float selling_price = discounted_price * newQuantity;
                    product.setQuantity(newQuantity+"");
                    product.setPrice(selling_price+"");
                    // The MRP label shows the single-unit price times the quantity, e.g. 50.0
                    // times 3 shows "150.0"; the float is turned into a string by concatenation,
                    // so whole values keep their ".0".
                    viewHolder.tv_price.setText( String.format(context.getString(R.string.label_mrp),  single_unit_price * newQuantity+""));
                    viewHolder.tv_offer_price.setText( String.format(context.getString(R.string.label_offer),  selling_price+""));


                    // This Cart is only used on the insert path below; its rate is the per-unit
                    // discounted price and its quantity the string just set.
                    Cart c = new Cart();
                    c.setId(product.getId());
                    c.setName(product.getName());
                    c.setRate(product.getDiscountedPrice());

                    c.setUnitID(product.getUnitID());
                    c.setUnitName(product.getUnitName());
                    c.setQuantity(product.getQuantity());

                    SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
                    // isProductUnitExist asks whether this product's unit already has a cart row.
                    if(sqLiteHelper.isProductUnitExist(product.getId(), product.getUnitID())){
                        System.out.println("Yes we found it");
                        if(newQuantity == 0){
                            System.out.println("Yes removed");
                            sqLiteHelper.removeProduct(product.getId(), product.getUnitID());
                        } else{
                            // updateCart gets the stepper's new count, not a difference, so the
                            // stored quantity is set to what the stepper shows.
                            sqLiteHelper.updateCart(newQuantity, product.getId(), product.getUnitID());
                        }

                    }else{
                        System.out.println("add");
                        sqLiteHelper.addToCart(c);
                    }
                    // The same toast is shown whether the row was inserted or updated.
                    Toast.makeText(context,   product.getName()  + " is Added to cart " , Toast.LENGTH_SHORT).show();
                }else{
                    // At zero nothing is inserted; a missing row is simply left missing.
                    SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
                    if(sqLiteHelper.isProductUnitExist(product.getId(), product.getUnitID())){
                        System.out.println("existed removed");

                        sqLiteHelper.removeProduct(product.getId(), product.getUnitID());
                    }
                }

            }

            @Override
            public void onLimitReached() {

            }
        });



        // A new QuantityAdapter is built on each bind, so the spinner always lists this product's
        // own prices.
        QuantityAdapter dataAdapter = new QuantityAdapter(context, productPrices);



        // The listener is set after the adapter; Spinner reports its selection from a later layout
        // pass, so the first unit still reaches onItemSelected on first bind.
        viewHolder.sp_unit.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();

        viewHolder.sp_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       final int position, long id) {
                // Copies the chosen unit's id, name and prices into the Product; the list price is
                // also saved as the single-unit price that the stepper's MRP label multiplies.
                ProductPrice productPrice = (ProductPrice) parent.getItemAtPosition(position);
                product.setUnitID(productPrice.getUnitID());
                product.setUnitName(productPrice.getUnitName());
                product.setPrice(productPrice.getPrice());
                product.setSingleUnitPrice(productPrice.getPrice());
                product.setDiscount(productPrice.getDiscount());
                product.setDiscountedPrice(productPrice.getDiscountedPrice());

                // The stepper's count at the moment the unit changes; the labels are repriced for
                // it, but the cart is not written here.
                int quantity = viewHolder.quantityView.getQuantity();
                float price = Float.parseFloat(productPrice.getPrice());
                float discounted_price = Float.parseFloat(productPrice.getDiscountedPrice());
                st_quantity  = viewHolder.quantityView.getQuantity();
                st_unit_id  = productPrice.getUnitID();
                st_unit_name  = productPrice.getUnitName();
                // with no quantity chosen, the price of a single unit is shown
                float selling_price = quantity == 0 ? 1.0f * price : quantity * price;
                // Example: price 50, discounted 40 and quantity 2 show an MRP of 100.0 and an
                // offer of 80.0; at quantity 0 the labels show the one-unit values 50.0 and 40.0.
                float offer_price = quantity == 0 ? discounted_price : quantity * discounted_price;
                product.setQuantity(quantity+"");
                // The product's price is reset to the per-unit discounted price here, while the
                // stepper path stores the total.
                product.setPrice(discounted_price+"");

                viewHolder.tv_price.setText( String.format(context.getString(R.string.label_mrp),  selling_price+""));
                viewHolder.tv_offer_price.setText( String.format(context.getString(R.string.label_offer),  offer_price+""));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first unit and copies it as onItemSelected does, but leaves
                // the price labels as they are.
                ProductPrice productPrice = (ProductPrice) parent.getItemAtPosition(0);
                product.setUnitID(productPrice.getUnitID());
                product.setUnitName(productPrice.getUnitName());
                product.setPrice(productPrice.getPrice());
                product.setSingleUnitPrice(productPrice.getPrice());
                product.setDiscount(productPrice.getDiscount());
                product.setDiscountedPrice(productPrice.getDiscountedPrice());
            }

        });

        // An existing (id, unit) row gets the product's quantity added to its stored count, e.g.
        // stored 2 plus "3" gives 5, and a quantity of "0" leaves it unchanged; Integer.parseInt
        // needs the quantity to be an integer string.
        viewHolder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
                if(sqLiteHelper.isProductUnitExist(product.getId(), product.getUnitID())){
                    sqLiteHelper.updateCart( sqLiteHelper.getQuantity(product.getId(),product.getUnitID()) + Integer.parseInt(product.getQuantity()), product.getId(), product.getUnitID());
                }else{
                    Cart c  = new Cart();
                    c.setId(product.getId());
                    c.setName(product.getName());
                    // The cart rate is the discounted price of one unit, as the stepper stores it.
                    c.setRate(product.getDiscountedPrice());
                    c.setUnitID(product.getUnitID());
                    c.setUnitName(product.getUnitName());
                    // A stepper still at zero adds one unit, not an empty row.
                    c.setQuantity("0".equals(product.getQuantity()) ? "1" : product.getQuantity());
                    sqLiteHelper.addToCart(c);

                }

                // After adding, the row offers the stepper instead of the button.
                viewHolder.btnAddToCart.setVisibility(View.GONE);
                viewHolder.quantityView.setVisibility(View.VISIBLE);
                // Posts a MessageEvent carrying "event" to the shared GlobalBus bus, so its
                // subscribers hear of each add.
                GlobalBus.getBus().post(new MessageEvent("event"));
                Toast.makeText(context,   product.getName()  + " is Added to cart " , Toast.LENGTH_SHORT).show();


            }
        });

       // Opens ContainerActivity with the product id, a type of 1 and the product-detail page type
       // id; startActivity on a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not
       // set here.
       viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(context, ContainerActivity.class);
               intent.putExtra("product_id", product.getId());
               intent.putExtra("type", 1);
               intent.putExtra("pagetype", PageType.ProductDetailView.getId());
               context.startActivity(intent);
           }
       });



    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Item ids equal positions, so an item's id changes if the list is reordered.
     */
    public long getItemId(int position)
    {
        return position;
    }


    /**
     * The position is returned as the view type, so each position is its own type and RecyclerView
     * only reuses a holder for a row at that same position.
     */
    public int getItemViewType(int position) {

        return position;


    }

    /**
     * Looks up each child view once when the holder is made, so binding does no findViewById
     * calls; it also holds the description view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public CardView cardView;
        public ImageView imageView;
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_offer_price;
        public TextView tv_category_name;
        public TextView tv_quantity;
        public Button btnAddToCart;
        public Spinner sp_unit;
        public QuantityView quantityView;
        public TextView tv_description;

        public ViewHolder(View itemView) {
            super(itemView);

            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_profile_row);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_product_name);
            this.tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            this.tv_offer_price = (TextView) itemView.findViewById(R.id.tv_offer_price);
            this.tv_category_name = (TextView) itemView.findViewById(R.id.tv_category_name);
            this.tv_quantity = (TextView) itemView.findViewById(R.id.tv_quantity);
            this.btnAddToCart = (Button) itemView.findViewById(R.id.btnAddToCart);
            this.sp_unit = (Spinner) itemView.findViewById(R.id.sp_unit);

            // The stepper widget whose listener onBindViewHolder sets and whose count the spinner
            // and button read.
            this.quantityView = (QuantityView) itemView.findViewById(R.id.qv_change_btn);

            this.tv_description = (TextView) itemView.findViewById(R.id.tv_description);

        }

    }


}
