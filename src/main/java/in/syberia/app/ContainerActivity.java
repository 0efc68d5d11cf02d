/*
 * Puts the fragment from createFragment into R.id.container, with the Up arrow acting as Back;
 * OrderDetailActivity reuses all of this by overriding createFragment alone.
 */
package in.syberia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import in.syberia.app.fragment.ProductDetailFragment;
import in.syberia.app.fragment.ProductsFragment;
import in.syberia.app.fragment.ProfileFragment;
import in.syberia.app.fragment.SingleProductFragment;
import in.syberia.app.model.PageType;

/**
 * Hosts one page: the fragment of the PageType in the intent's "pagetype", or, for
 * OrderDetailActivity, the order's detail. The intent's extras are the fragment's arguments.
 */
public class ContainerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // After recreation the fragment manager has already restored the fragment, so a second
        // replace would rebuild it and lose its state.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Protected so a subclass can pick its own fragment; it runs only when no saved state exists.
     */
    protected Fragment createFragment() {
        // A missing "pagetype" reads as 0 before the lookup; every type but the three named below
        // gets ProductsFragment.
        PageType type = PageType.getType(getIntent().getIntExtra("pagetype", 0));
        if (type == PageType.SingleProductView) return new SingleProductFragment();
        if (type == PageType.ProfileView) return new ProfileFragment();
        if (type == PageType.ProductDetailView) return new ProductDetailFragment();
        return new ProductsFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
