package com.seldetra.sleipnir.main;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.settings.BaseActivity;
import app.ui.EulaButtonListener;
import app.ui.HtmlPage;
import app.ui.LicensePage;
import app.ui.PrivacyPolicyPage;

/**
 * The legal pages in a pager: page 0 the licence terms, page 1 the privacy policy. Started for
 * result it is the terms gate: accept sets RESULT_OK, decline or back leaves RESULT_CANCELED.
 * KEY_EXTRA_IS_READONLY (settings) shows the pages without the two buttons; KEY_EXTRA_PAGE_INDEX
 * picks the first page shown.
 */
public class EulaActivity extends BaseActivity {
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean readOnly = getIntent().getBooleanExtra("KEY_EXTRA_IS_READONLY", false);
        int pageIndex = getIntent().getIntExtra("KEY_EXTRA_PAGE_INDEX", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        this.viewPager = new ViewPager(this);
        // The pager's fragments are found again by the container id, so it needs one.
        this.viewPager.setId(android.R.id.tabcontent);
        final HtmlPage[] pages = {new LicensePage(), new PrivacyPolicyPage()};
        this.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages[position].getTitle();
            }
        });
        root.addView(this.viewPager, new LinearLayout.LayoutParams(-1, 0, 1f));
        if (!readOnly) {
            LinearLayout buttons = new LinearLayout(this);
            Button decline = new Button(this);
            decline.setText(android.R.string.cancel);
            decline.setOnClickListener(new EulaButtonListener(this, 1));
            buttons.addView(decline, new LinearLayout.LayoutParams(0, -2, 1f));
            Button accept = new Button(this);
            accept.setText(android.R.string.ok);
            accept.setOnClickListener(new EulaButtonListener(this, 0));
            buttons.addView(accept, new LinearLayout.LayoutParams(0, -2, 1f));
            root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        }
        setContentView(root);
        this.viewPager.setCurrentItem(pageIndex);
    }
}
