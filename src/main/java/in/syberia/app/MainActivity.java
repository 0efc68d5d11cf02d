/*
 * Shows OrdersFragment in the shared container layout and turns its two menu actions into screens:
 * the cart opens CartActivity, and the profile opens ContainerActivity with the profile page type.
 */
package in.syberia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import in.syberia.app.fragment.OrdersFragment;
import in.syberia.app.model.PageType;

/**
 * The start after sign-in: the customer's orders, with the cart and the profile in its menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Only on a fresh start; after recreation the restored OrdersFragment is kept instead of
        // adding another.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new OrdersFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                startActivity(new Intent(this, CartActivity.class));
                return true;
            case R.id.action_profile:
                Intent intent = new Intent(this, ContainerActivity.class);
                // ContainerActivity reads this int in createFragment to choose ProfileFragment.
                intent.putExtra("pagetype", PageType.ProfileView.getId());
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
