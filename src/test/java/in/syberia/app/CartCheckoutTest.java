/*
 * Tests the cart screen, the checkout screen and the address form against the stub server, plus
 * the cart-table rules of SQLiteHelper that those screens use. Each test first restarts the stub
 * server and sets the customer id to "1". It then seeds cart lines straight into the database with
 * addLine and drives the activities through Robolectric. Server replies arrive on other threads
 * and are posted to the main looper, so checks on them go through waitFor or an explicit idle of
 * the main looper. The server's own state is read back with StubServer.get to confirm what the app
 * sent.
 */
package in.syberia.app;

import static in.syberia.app.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import in.syberia.app.model.Cart;
import in.syberia.app.model.PaymentType;
import in.syberia.app.model.Product;
import in.syberia.app.model.SQLiteHelper;
import in.syberia.app.model.YourPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The cart, checkout and the address form, and the cart rules of SQLiteHelper they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CartCheckoutTest {
    /**
     * A database helper on the test application, used both to seed cart lines and to read back
     * what the screens wrote.
     */
    private SQLiteHelper cart;

    @Before
    public void setUp() throws Exception {
        // Restarting gives every test the stub server's starting data, so the single order and the
        // two addresses asserted below do not depend on what earlier tests did.
        StubServer.restart();
        cart = new SQLiteHelper(RuntimeEnvironment.getApplication());
        // Customer "1" is the one whose address "12 MG Road" and orders the later tests read from
        // the stub server.
        YourPreference.getInstance(RuntimeEnvironment.getApplication()).saveData("uid", "1");
    }

    /**
     * Writes a cart line directly through addToCart, so a test can start with a known cart without
     * going through any screen.
     */
    private void addLine(String id, String unitId, String name, String quantity, String rate) {
        Cart line = new Cart();
        line.setId(id);
        line.setUnitID(unitId);
        line.setName(name);
        line.setQuantity(quantity);
        line.setRate(rate);
        cart.addToCart(line);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Looking up or incrementing a unit that has no cart line gives 0 and creates no line;
     * decrementing a line whose quantity is 1 deletes it.
     */
    @Test
    public void cartRules() {
        addLine("1", "1", "Basmati Rice", "3", "12.5");
        assertEquals(0, cart.getQuantity("1", "2"));
        assertEquals(0, cart.incrementCart("1", "2"));
        assertFalse(cart.isProductUnitExist("1", "2"));

        // Sets the line's quantity to 1 first, so the single decrement below takes the line to
        // zero.
        cart.updateCart(1, "1", "1");
        cart.decrementCart("1", "1");
        assertFalse(cart.isProductUnitExist("1", "1"));
        assertEquals(0, cart.getCartCount());
    }

    @Test
    public void paymentTypesProductsAndTheProfileHaveTheirTables() {
        Product product = new Product();
        product.setId("1");
        product.setName("Basmati Rice");
        assertNotEquals(-1, cart.addProduct(product));
        assertNotEquals(-1, cart.addPaymentType(new PaymentType()));
        assertTrue(cart.emptyProfile());
    }

    @Test
    public void cartRowsFollowEachChangeDownToTheEmptyState() {
        // The expected totals come from these two lines: 1 × 108 + 2 × 85 = 278.
        addLine("1", "1", "Basmati Rice", "1", "108");
        addLine("4", "5", "Paneer", "2", "85");
        CartActivity activity = Robolectric.setupActivity(CartActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("Total :278.0", activity.tv_total.getText().toString());
        // The second row's total is its own quantity times its rate, 2 × 85 = 170.
        assertEquals("170.0", text(list.getChildAt(1), R.id.tv_total));

        list.getChildAt(0).findViewById(R.id.btn_cart_add).performClick();
        // The click's update has to run on the main looper before the row and the total show the
        // new values.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Qty :2", text(list.getChildAt(0), R.id.tv_qty));
        // With one more rice, 2 × 108 + 170 = 386.
        assertEquals("Total :386.0", activity.tv_total.getText().toString());

        // Two removes take the Paneer quantity from 2 to 0, and at zero its row leaves the list,
        // so one row is left.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(1).findViewById(R.id.btn_cart_remove).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getChildCount());
        assertEquals("Basmati Rice", text(list.getChildAt(0), R.id.tv_product_name));

        activity.findViewById(R.id.cart_btn_place).performClick();
        assertEquals(ConfirmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Deleting the last line switches the screen to its empty state: the list is hidden, the
        // place button is disabled and the total is 0.
        list.getChildAt(0).findViewById(R.id.btn_cart_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_empty_state).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(activity.findViewById(R.id.cart_btn_place).isEnabled());
        assertEquals("Total :0.0", activity.tv_total.getText().toString());
    }

    /**
     * Waits until the address list shows exactly count rows, then returns the last of them; with
     * count 1 this is the only row.
     */
    private View firstAddress(ConfirmActivity activity, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == count);
        return list.getChildAt(count - 1);
    }

    @Test
    public void checkoutPlacesTheCartsLinesAndEmptiesIt() throws Exception {
        addLine("1", "1", "Basmati Rice", "2", "108");
        addLine("4", "5", "Paneer", "1", "85");
        ConfirmActivity activity = Robolectric.setupActivity(ConfirmActivity.class);
        // The address list loads from the stub server, so its row only appears after the reply has
        // been handled.
        View row = firstAddress(activity, 1);
        assertEquals("12 MG Road", text(row, R.id.tv_address));

        // A customer that the server doesn't know: the order is refused and the cart stays.
        YourPreference.getInstance(activity).saveData("uid", "9");
        // The refused order leaves both cart lines in place and starts no new activity.
        row.findViewById(R.id.btn_deliver_to_address).performClick();
        waitFor(() -> "Order not placed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, cart.getCartCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        YourPreference.getInstance(activity).saveData("uid", "1");
        row.findViewById(R.id.btn_deliver_to_address).performClick();
        waitFor(() -> "Order placed".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The checkout hands back to the main screen with FLAG_ACTIVITY_CLEAR_TOP set, and the
        // cart is empty afterwards.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, cart.getCartCount());

        // Customer "1" has exactly one order, because the refused attempt was made as customer
        // "9". Its items follow the cart's order, so the rice line, with quantity 2 at 108, comes
        // first.
        JSONArray orders = new JSONArray(StubServer.get("get/MyOrders.php?id=1"));
        assertEquals(1, orders.length());
        JSONArray items = orders.getJSONObject(0).getJSONArray("items");
        assertEquals(2, items.length());
        JSONObject first = items.getJSONObject(0);
        assertEquals("1", first.getString("product_id"));
        assertEquals("2", first.getString("quantity"));
        assertEquals("108", first.getString("rate"));
        assertEquals("Paneer", items.getJSONObject(1).getString("product_name"));
    }

    /**
     * Opens the form with the given intent, waits for all three cities to load from the stub
     * server, checks which city is preselected, and types the area.
     */
    private AddressManagerActivity fillAddress(Intent intent, int city, String area) throws Exception {
        final AddressManagerActivity form = Robolectric.buildActivity(AddressManagerActivity.class, intent).setup().get();
        final Spinner cities = (Spinner) form.findViewById(R.id.sp_city);
        // The city list comes from a server reply, so the preselected position is only checked
        // once all three entries are there.
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 3);
        assertEquals(city, cities.getSelectedItemPosition());
        ((TextView) form.findViewById(R.id.ed_area)).setText(area);
        return form;
    }

    @Test
    public void addThenEditAnAddressKeepingItsCity() throws Exception {
        // Builds the screen through a controller so that it can be paused and resumed later.
        ActivityController<ConfirmActivity> checkout = Robolectric.buildActivity(ConfirmActivity.class).setup();
        firstAddress(checkout.get(), 1);
        checkout.get().findViewById(R.id.confirm_btn_add).performClick();
        Intent add = shadowOf(checkout.get()).getNextStartedActivity();
        assertEquals(AddressManagerActivity.class.getName(), add.getComponent().getClassName());

        // A new address starts on city 0.
        final AddressManagerActivity form = fillAddress(add, 0, "Kothrud");
        ((Spinner) form.findViewById(R.id.sp_city)).setSelection(1);
        // Lets the spinner's selection reach the form before saving.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) form.findViewById(R.id.ed_address)).setText("5 Lake View");
        ((TextView) form.findViewById(R.id.ed_mobile)).setText("9800000002");
        form.findViewById(R.id.add_btn_save).performClick();
        waitFor(() -> form.isFinishing());

        // The list loads again when checkout shows again.
        checkout.pause().resume();
        // The new address is the second row, the last one returned.
        View row = firstAddress(checkout.get(), 2);
        assertEquals("Mumbai", text(row, R.id.tv_city));

        row.findViewById(R.id.btn_edit_address).performClick();
        Intent edit = shadowOf(checkout.get()).getNextStartedActivity();
        // The edit form opens on city 1, the city already saved for this address, so saving
        // without touching the spinner keeps Mumbai.
        final AddressManagerActivity editForm = fillAddress(edit, 1, "Aundh");
        editForm.findViewById(R.id.add_btn_save).performClick();
        waitFor(() -> editForm.isFinishing());

        // Index 1 is the address added above. Its address line is unchanged; only the area is new.
        JSONObject saved = new JSONArray(StubServer.get("get/AddressManager.php?id=1")).getJSONObject(1);
        assertEquals("Aundh", saved.getString("area"));
        assertEquals("Mumbai", saved.getString("city"));
        assertEquals("5 Lake View", saved.getString("address"));
    }
}
