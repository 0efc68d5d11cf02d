/*
 * Robolectric tests that drive sign-in, the orders list, an order's detail and the profile page
 * against StubServer, checking saved preferences, views, toasts and started intents.
 * StubServer.restart runs before each test, and waitFor is used wherever a check depends on a
 * reply, because replies are handled on OkHttp threads. Orders are created by calling the save URL
 * directly with StubServer.get, so the list and the detail have data without going through
 * checkout. One test holds a port from StubServer.takePort and passes it to reply and
 * leaveBeforeReply.
 */
package in.syberia.app;

import static in.syberia.app.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.syberia.app.model.PageType;
import in.syberia.app.model.YourPreference;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, my orders, an order's detail and the profile, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AccountTest {
    /**
     * Uses the same "syberia" file as the activities, so tests can preset "uid" or "loggedin" and
     * read back what sign-in saved.
     */
    private YourPreference preference;

    @Before
    public void setUp() throws Exception {
        StubServer.restart();
        preference = YourPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills both fields of a set-up LoginActivity and clicks sign-in; any request is still pending
     * on return, so callers wait for its effects.
     */
    private LoginActivity signIn(String mobile, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.ed_mobile)).setText(mobile);
        ((TextView) activity.findViewById(R.id.ed_password)).setText(password);
        activity.findViewById(R.id.login_btn_signin).performClick();
        return activity;
    }

    @Test
    public void signInSavesTheCustomerAndOpensTheOrders() throws Exception {
        final LoginActivity activity = signIn("9800000001", "secret1");
        // openMain finishes the activity only after the reply is handled, so finishing marks the
        // end of sign-in.
        waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Saved from the reply's fields; "city" comes from city_name.
        assertEquals("1", preference.getData("uid"));
        assertEquals("Asha Patil", preference.getData("username"));
        assertEquals("Pune", preference.getData("city"));
        assertEquals("1", preference.getData("loggedin"));

        // A saved session skips the form.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        // True straight after setup, since onCreate saw "loggedin" as "1" and called openMain
        // without any request.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInRefusesAWrongPasswordAndAnEmptyField() throws Exception {
        final LoginActivity wrong = signIn("9800000001", "nope");
        // LoginActivity shows this toast only for an empty reply array, so seeing it shows the
        // server found no match.
        waitFor(() -> "Wrong mobile or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LoginActivity empty = signIn("9800000001", "");
        // An empty password sends no request, so the toast is there at once, without waitFor.
        assertEquals("Enter your mobile and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
        // Neither attempt saved a session, so the key still reads as the "" default.
        assertEquals("", preference.getData("loggedin"));
    }

    private MainActivity showOrders() {
        preference.saveData("uid", "1");
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void myOrdersListsNewestFirstOrShowsTheEmptyState() throws Exception {
        final MainActivity none = showOrders();
        // The adapter being set shows the reply was handled; with no orders yet, only the empty
        // state is visible.
        waitFor(() -> ((RecyclerView) none.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.ly_empty_state).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.recyclerView).getVisibility());

        // Encoded by hand because it goes straight into a path; it is the same JSON shape that
        // placeOrder builds for one cart row.
        String items = java.net.URLEncoder.encode("[{\"product_id\":\"2\",\"product_name\":\"Brown Rice\",\"quantity\":\"1\",\"rate\":\"90\"}]", "UTF-8");
        StubServer.get("save/Order.php?customer_id=1&address_id=1&items=" + items);
        StubServer.get("save/Order.php?customer_id=1&address_id=1&items=" + items);

        MainActivity activity = showOrders();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("Pending", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("-", ((TextView) first.findViewById(R.id.tv_estimate_time)).getText().toString());

        first.findViewById(R.id.card_view).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row carries order id "2", the later of the two saves, which is how
        // newest-first is checked.
        assertEquals("2", detail.getStringExtra("order_id"));

        shadowOf(activity).clickMenuItem(R.id.action_profile);
        assertEquals(PageType.ProfileView.getId(), shadowOf(activity).getNextStartedActivity().getIntExtra("pagetype", 0));
        shadowOf(activity).clickMenuItem(R.id.action_cart);
        assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ordersCloseTheirDialogOnAnErrorReplyAndEachPageOutlivesBeingLeftBeforeItsReply() throws Exception {
        preference.saveData("uid", "1");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", "1");
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("pagetype", PageType.ProfileView.getId());
        try (ServerSocket port = StubServer.takePort()) {
            MainActivity orders = Robolectric.setupActivity(MainActivity.class);
            // The orders request is answered with a 500 and an empty body; the test then needs the
            // latest dialog closed and the empty state shown.
            assertEquals(List.of(), StubServer.reply(port, null, "500 Internal Server Error", ""));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, orders.findViewById(R.id.ly_empty_state).getVisibility());

            // Order and customer bodies with every value blank, used as the late replies below.
            String order = "{\"id\":\"1\",\"ordered_at\":\"\",\"payment_type\":\"\",\"delivery_type\":\"\",\"order_status\":\"\"}";
            String customer = "{\"username\":\"\",\"address\":\"\",\"mobile\":\"\",\"email\":\"\",\"city_name\":\"\"}";
            // For the orders list, then an order's detail, then the profile page, leaveBeforeReply
            // gets a set-up controller and the body to answer with, and must return an empty list
            // each time.
            assertEquals(List.of(), StubServer.leaveBeforeReply(port, Robolectric.buildActivity(MainActivity.class).setup(), "[]"));
            assertEquals(List.of(), StubServer.leaveBeforeReply(port, Robolectric.buildActivity(OrderDetailActivity.class, detail).setup(), "[" + order + "]"));
            assertEquals(List.of(), StubServer.leaveBeforeReply(port, Robolectric.buildActivity(ContainerActivity.class, profile).setup(), "[" + customer + "]"));
        }
    }

    @Test
    public void orderDetailShowsTheOrder() throws Exception {
        String items = java.net.URLEncoder.encode("[{\"product_id\":\"4\",\"product_name\":\"Paneer\",\"quantity\":\"3\",\"rate\":\"85\"}]", "UTF-8");
        StubServer.get("save/Order.php?customer_id=1&address_id=1&items=" + items);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", "1");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        final TextView status = (TextView) activity.findViewById(R.id.tv_status);
        // Waiting on the status text shows the reply was handled before the other views are
        // checked.
        waitFor(() -> "Pending".equals(status.getText().toString()));
        assertEquals("Cash on Delivery", ((TextView) activity.findViewById(R.id.tv_payment_type)).getText().toString());
        assertEquals("Order Details", activity.getTitle().toString());
    }

    @Test
    public void profileShowsTheServersValuesAndLogoutSignsOut() throws Exception {
        preference.saveData("uid", "1");
        // A stale saved name, so the check below proves the page shows the server's name rather
        // than the saved one.
        preference.saveData("username", "Old name");
        preference.saveData("loggedin", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("pagetype", PageType.ProfileView.getId());
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.tv_profile_name);
        waitFor(() -> "Asha Patil".equals(name.getText().toString()));
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.tv_profile_email)).getText().toString());

        activity.findViewById(R.id.profile_btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logout writes "0", not "", which still fails LoginActivity's check for "1", so the form
        // shows next time.
        assertEquals("0", preference.getData("loggedin"));
        assertEquals("", preference.getData("uid"));
        assertTrue(activity.isFinishing());
    }
}
