package in.syberia.app;

import android.support.v4.app.Fragment;

import in.syberia.app.fragment.OrderDetailFragment;

/**
 * One order's detail, opened by OrderAdapter with "order_id".
 */
public class OrderDetailActivity extends ContainerActivity {

    @Override
    protected Fragment createFragment() {
        return new OrderDetailFragment();
    }
}
