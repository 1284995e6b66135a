package com.selratia.yjs.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.ui.activity.financial.FinancialDetailActivity;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.ui.fragment.IndexFragment;
import com.selratia.yjs.ui.fragment.financial.FinancialFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** IndexFragment and FinancialFragment have no host in the program: each is attached to a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class HostlessFragmentsTest {

    @Rule
    public Backend backend = new Backend();

    private static AppCompatActivity host(Fragment f) {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    @Test
    public void indexShowsTheMarketCountsAndTheFilmLists() throws Exception {
        IndexFragment f = new IndexFragment();
        AppCompatActivity host = host(f);
        TextView total = (TextView) f.getView().findViewById(R.id.total_num);
        Backend.waitFor(() -> total.getText().length() > 0);
        assertEquals("股票总数\n12只", total.getText().toString());
        RecyclerView hot = (RecyclerView) f.getView().findViewById(R.id.recyclerview_horizontal_hot);
        assertEquals(4, hot.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) f.getView().findViewById(R.id.recyclerview_horizontal_up)).getAdapter().getItemCount());
        FinancialTest.pump(() -> hot.getChildCount() > 0);
        assertTrue(((TextView) hot.getChildAt(0).findViewById(R.id.index_price)).getText().toString().endsWith("星币"));
        hot.getChildAt(0).findViewById(R.id._img).performClick();
        assertEquals(TelevisionDetailsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void financialListsTheProductsAndOpensADetail() throws Exception {
        FinancialFragment f = new FinancialFragment();
        AppCompatActivity host = host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        FinancialTest.pump(() -> list.getAdapter().getCount() == 7);   // banner header + 5 products + footer
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(FinancialDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("f1", detail.getStringExtra("ID"));
    }

    @Test
    public void financialBannerRowTapOpensNothing() throws Exception {
        FinancialFragment f = new FinancialFragment();
        AppCompatActivity host = host(f);
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        FinancialTest.pump(() -> list.getAdapter().getCount() == 7);   // banner header + 5 products + footer
        list.performItemClick(null, 0, 0);   // the banner header row is no product
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
