/*
 * Tests the product list of a category, a product's detail page and the single-product page, all
 * shown in ContainerActivity and picked by a "pagetype" extra. The tests also cover the cart lines
 * that the add button and the plus/minus stepper write. Intents are built by page and open, and
 * rows waits until the list rows and their unit prices have arrived from the stub server. Cart
 * contents are checked through SQLiteHelper. The last test takes over the server port to answer
 * with an error, or to answer only after the page has been destroyed.
 */
package in.syberia.app;

import static in.syberia.app.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import in.syberia.app.model.Cart;
import in.syberia.app.model.PageType;
import in.syberia.app.model.SQLiteHelper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The products of a category, a product's detail and a single product, with their cart writes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ProductPagesTest {
    /**
     * Reads back the cart lines that the pages write.
     */
    private SQLiteHelper cart;

    @Before
    public void setUp() throws Exception {
        StubServer.restart();
        // Built on the same test application as the pages, so it sees the same cart table.
        cart = new SQLiteHelper(RuntimeEnvironment.getApplication());
        // Glide builds this class's Paint on a worker thread at its first image. A load that an
        // earlier test left running can do so while Robolectric resets the locale between tests,
        // and the failed class stays unusable for the whole run; so build it here first.
        Class.forName("com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable$BitmapState");
    }

    /**
     * Takes the extras as key/value pairs: even indexes are keys and the next index is the value.
     * An odd count would fail with an index out of bounds.
     */
    private ActivityController<ContainerActivity> page(PageType type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("pagetype", type.getId());
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // Returns the controller without running it, so a caller can choose when to set the page
        // up and when to tear it down.
        return Robolectric.buildActivity(ContainerActivity.class, intent);
    }

    private ContainerActivity open(PageType type, String... extras) {
        return page(type, extras).setup().get();
    }

    /** The list's rows, once the given number are shown with their unit's prices. */
    private View[] rows(ContainerActivity activity, int listId, final int count) throws Exception {
        // Waiting for the last row's price as well as the row count matters because prices arrive
        // after the rows.
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        waitFor(() -> list.getChildCount() == count && !text(list.getChildAt(count - 1), R.id.tv_price).isEmpty());
        View[] rows = new View[count];
        for (int i = 0; i < count; i++) rows[i] = list.getChildAt(i);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks one child of the row's stepper: index 0 decreases and index 2 increases; index 1 is
     * not clicked here.
     */
    private static void tap(View row, int stepperChild) {
        ((ViewGroup) row.findViewById(R.id.qv_change_btn)).getChildAt(stepperChild).performClick();
    }

    private static final int MINUS = 0, PLUS = 2;

    /**
     * The price changes only after the unit's data is applied, so this waits until the expected
     * MRP text is showing.
     */
    private static void pickUnit(final View row, int position, final String mrp) throws Exception {
        ((Spinner) row.findViewById(R.id.sp_unit)).setSelection(position);
        waitFor(() -> text(row, R.id.tv_price).equals(mrp));
    }

    @Test
    public void productsOfACategoryAddToTheCartAtTheOfferRate() throws Exception {
        // Category 1 with subcategory 1 holds two products; its first unit shows MRP 120 and offer
        // 108.
        ContainerActivity activity = open(PageType.ProductView, "category_id", "1", "sub_category_id", "1");
        View[] rows = rows(activity, R.id.recyclerView, 2);
        assertEquals("Basmati Rice", text(rows[0], R.id.tv_product_name));
        assertEquals("MRP: 120.0", text(rows[0], R.id.tv_price));
        assertEquals("Offer: 108.0", text(rows[0], R.id.tv_offer_price));
        assertEquals("Offer: 400.0", text(rows[1], R.id.tv_offer_price));
        final ImageView image = (ImageView) rows[0].findViewById(R.id.img_profile_row);
        waitFor(() -> image.getDrawable() != null);

        // Adding swaps the add button for the stepper and writes a line; one tap on plus brings
        // that line to quantity 2.
        rows[0].findViewById(R.id.btnAddToCart).performClick();
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.qv_change_btn).getVisibility());
        assertEquals(View.GONE, rows[0].findViewById(R.id.btnAddToCart).getVisibility());
        tap(rows[0], PLUS);
        ArrayList<Cart> lines = cart.getAllCart();
        assertEquals(1, lines.size());
        assertEquals("1", lines.get(0).getId());
        assertEquals("1", lines.get(0).getUnitID());
        assertEquals("1 kg", lines.get(0).getUnitName());
        assertEquals(2, cart.getQuantity("1", "1"));
        // The line is stored at the offer rate, 108, not at the MRP of 120.
        assertEquals(108f, Float.parseFloat(lines.get(0).getRate()), 0f);

        // Another unit of the same product goes into a row of its own.
        pickUnit(rows[0], 1, "MRP: 1100.0");
        // Unit 1 of the same product shows MRP 1100.0 and offer 1000.0.
        assertEquals("Offer: 1000.0", text(rows[0], R.id.tv_offer_price));
        tap(rows[0], PLUS);
        assertEquals(2, cart.getQuantity("1", "1"));
        assertEquals(3, cart.getQuantity("1", "2"));
        // Unit 1's line keeps its quantity of 2, and the other unit now has a line of its own, so
        // the cart has 2 lines.
        assertEquals(2, cart.getCartCount());

        activity.findViewById(R.id.products_btn_place).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping the second product's card opens the detail page for product "2".
        rows[1].findViewById(R.id.card_view).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(PageType.ProductDetailView.getId(), detail.getIntExtra("pagetype", 0));
        assertEquals("2", detail.getStringExtra("product_id"));
    }

    @Test
    public void stepperAtZeroRemovesTheRow() throws Exception {
        // The first product in category 2 is product "3" with unit "3".
        View row = rows(open(PageType.ProductView, "category_id", "2", "sub_category_id", "2"), R.id.recyclerView, 2)[0];
        row.findViewById(R.id.btnAddToCart).performClick();
        assertTrue(cart.isProductUnitExist("3", "3"));
        // One minus from quantity 1 deletes the line instead of keeping a line at zero.
        tap(row, MINUS);
        assertFalse(cart.isProductUnitExist("3", "3"));
        assertEquals(0, cart.getCartCount());
    }

    @Test
    public void categoryWithNoProductsShowsTheEmptyState() throws Exception {
        final ContainerActivity activity = open(PageType.ProductView, "category_id", "1", "sub_category_id", "2");
        // The list is also hidden before the reply arrives, so the check waits for the adapter as
        // well; that shows the empty reply has been handled.
        waitFor(() -> activity.findViewById(R.id.recyclerView).getVisibility() == View.GONE
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_empty_state).getVisibility());
    }

    @Test
    public void productDetailShowsTheProductAndAddsEachUnitOnItsOwn() throws Exception {
        // A line for another product is seeded first, so the checks below run with the cart
        // already holding an unrelated line.
        Cart other = new Cart();
        other.setId("4");
        other.setUnitID("5");
        other.setName("Paneer");
        other.setQuantity("1");
        other.setRate("85");
        cart.addToCart(other);

        View row = rows(open(PageType.ProductDetailView, "product_id", "1"), R.id.recyclerView, 1)[0];
        assertEquals("Aged long-grain rice", text(row, R.id.tv_description));
        row.findViewById(R.id.btnAddToCart).performClick();
        pickUnit(row, 1, "MRP: 550.0");
        tap(row, PLUS);
        assertEquals(1, cart.getQuantity("1", "1"));
        assertEquals(2, cart.getQuantity("1", "2"));
        // The line for unit 1 keeps the offer rate 108 and the unit name "1 kg".
        for (Cart line : cart.getAllCart()) {
            if (line.getId().equals("1") && line.getUnitID().equals("1")) {
                assertEquals(108f, Float.parseFloat(line.getRate()), 0f);
                assertEquals("1 kg", line.getUnitName());
            }
        }
        // Going back to unit 0 updates both price texts again.
        pickUnit(row, 0, "MRP: 240.0");
        assertEquals("Offer: 216.0", text(row, R.id.tv_offer_price));
    }

    @Test
    public void singleProductShowsItsProduct() throws Exception {
        // The single-product page uses productsRecyclerView instead of recyclerView.
        View row = rows(open(PageType.SingleProductView, "product_id", "4"), R.id.productsRecyclerView, 1)[0];
        assertEquals("Paneer", text(row, R.id.tv_product_name));
        assertEquals("Offer: 85.0", text(row, R.id.tv_offer_price));
    }

    /**
     * Waits only for the row count and does not wait for a price, so it also works for a product
     * whose price never shows.
     */
    private static void listsRockSalt(ContainerActivity activity, int listId) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Rock Salt", text(list.getChildAt(0), R.id.tv_product_name));
    }

    @Test
    public void aProductWithNoUnitsIsStillListedOnEachPage() throws Exception {
        // Product "5" has no units, and each page type must still list it by name.
        listsRockSalt(open(PageType.ProductView, "category_id", "3", "sub_category_id", "3"), R.id.recyclerView);
        listsRockSalt(open(PageType.ProductDetailView, "product_id", "5"), R.id.recyclerView);
        listsRockSalt(open(PageType.SingleProductView, "product_id", "5"), R.id.productsRecyclerView);
    }

    @Test
    public void eachPageClosesItsDialogOnAnErrorReplyAndOutlivesBeingLeftBeforeItsReply() throws Exception {
        // All three page types get the same extras, so one array serves every page.
        String[] extras = {"category_id", "1", "sub_category_id", "1", "product_id", "1"};
        // The try block closes the held port when the test ends.
        try (ServerSocket port = StubServer.takePort()) {
            for (PageType type : new PageType[]{PageType.ProductView, PageType.ProductDetailView, PageType.SingleProductView}) {
                page(type, extras).setup();
                // An empty list means no thread in the app threw an uncaught exception while
                // handling the 500 reply. The dialog the page opened must then be closed.
                assertEquals(List.of(), StubServer.reply(port, null, "500 Internal Server Error", ""));
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

                // A second page is torn down before its reply arrives, and the late reply must not
                // cause any uncaught exception.
                assertEquals(List.of(), StubServer.leaveBeforeReply(port, page(type, extras).setup(), "[]"));
            }
        }
    }
}
