/*
 * Shows a four-page introduction in a ViewPager with a row of dot indicators, or goes straight to
 * HomeActivity when the stored preference says it was already seen. Each page change reaches
 * onPageSelected, which records the index, highlights the matching dot and shows the proceed label
 * only on the last page. Tapping that label stores the seen flag, finishes this activity and opens
 * the home screen, so later launches skip the walkthrough. The adapter, the dots and the last-page
 * check all count from the same mPages array.
 */
package br.com.selnoro.carsharing.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.view.fragment.WalkthroughFragment;

import java.util.ArrayList;

public class WalkthroughActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mPager;
    private TextView mLblJump;
    /**
     * Index of the page on screen, written only by updateScreen; it starts at 0, which matches the
     * first page.
     */
    private int mSelectedPageIndex;
    private PagerAdapter mPagerAdapter;
    private ArrayList<ImageView> mDots;
    /**
     * The order of the entries sets the page order; adding one adds a page and a dot, and moves
     * the proceed label to the new last page.
     */
    private WalkthroughFragment[] mPages = {
            WalkthroughFragment.newInstance(R.drawable.walkthrough_localizar, R.string.text_find_stations, R.string.text_see_stations),
            WalkthroughFragment.newInstance(R.drawable.walkthrough_selecionar, R.string.text_select_station, R.string.text_select_stations),
            WalkthroughFragment.newInstance(R.drawable.walkthrough_solicitar, R.string.text_request_vehicle, R.string.text_request_vehicle_or_ride),
            WalkthroughFragment.newInstance(R.drawable.walkthrough_destravar, R.string.text_unlock_vehicle, R.string.text_unlock_and_enjoy_your_trip),
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once seen, the app goes straight to the home screen.
        if (AppSession.sharedPreferencesApp.wasWalkthroughVisualized()) {
            // Returns before any view is set up, so the fields below stay unset for this finishing
            // instance.
            finish();
            startActivity(new Intent(this, HomeActivity.class));
            return;
        }
        setContentView(R.layout.activity_walkthrough);

        mLblJump = findViewById(R.id.lbl_jump);
        mLblJump.setOnClickListener(this);

        mPager = findViewById(R.id.pager);
        mPagerAdapter = new WalkthroughPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        addDots();
        // The listener is added after this, so the first dot is highlighted by hand; updateScreen
        // does not run here, so the label keeps its layout visibility until the first page change.
        selectDot(0);
        mPager.addOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves the activity; on any other page it steps back one page,
        // for example from index 2 to index 1.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        }
        else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateScreen(position);
    }

    private void updateScreen(int selectedIndex) {
        mSelectedPageIndex = selectedIndex;
        selectDot(mSelectedPageIndex);

        // With four pages, index 3 gives 3 + 1 == 4, so the proceed text shows; indices 0 to 2
        // make the label invisible, which keeps its space in the layout.
        if (isLastPage()) {
            mLblJump.setText(getString(R.string.text_proceed));
            mLblJump.setVisibility(View.VISIBLE);
        }
        else {
            mLblJump.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isLastPage() {
        return mSelectedPageIndex + 1 == mPages.length;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lbl_jump) {
            // The flag is saved before leaving so that the check in onCreate ends at once on the
            // next launch.
            AppSession.sharedPreferencesApp.setWalkthroughVisualized();

            Intent intent = new Intent(this, HomeActivity.class);
            finish();
            startActivity(intent);
        }
    }

    private void addDots() {
        mDots = new ArrayList<>();
        LinearLayout dotsParent = findViewById(R.id.dots);

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels and rounds to the nearest whole pixel: a density of 1.5 gives
        // (int) 15.5 = 15, and 2.75 gives (int) 28.0 = 28.
        int pointsMarginBetween = (int) (10 * scale + 0.5f);

        for (int i = 0; i < mPages.length; i++) {
            ImageView dot = new ImageView(this);

            // Right padding goes only between dots; the last dot has none, so the row does not end
            // with a gap.
            if (i + 1 != mPages.length) {
                dot.setPadding(0, 0, pointsMarginBetween, 0);
            }

            dot.setImageDrawable(getResources().getDrawable(R.drawable.indicator_walkthrough_unselected));
            dotsParent.addView(dot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mDots.add(dot);
        }
    }

    private void selectDot(int idx) {
        Resources res = getResources();

        // Loops over mPages.length but indexes mDots, so addDots must already have built one dot
        // per page; every dot is reset, and an idx outside 0 to 3 leaves all of them unselected.
        for (int i = 0; i < mPages.length; i++) {
            int drawableId = (i == idx) ? (R.drawable.indicator_walkthrough_selected) : (R.drawable.indicator_walkthrough_unselected);
            Drawable drawable = res.getDrawable(drawableId);
            mDots.get(i).setImageDrawable(drawable);
        }
    }

    private class WalkthroughPagerAdapter extends FragmentStatePagerAdapter {

        public WalkthroughPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the same prebuilt fragment for a position each time instead of creating a
            // new one.
            return mPages[position];
        }

        @Override
        public int getCount() {
            return mPages.length;
        }
    }
}
