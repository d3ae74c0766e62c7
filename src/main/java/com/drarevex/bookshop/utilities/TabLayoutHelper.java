/*
 * Fills a TabLayout with one tab per Sort entry and reports each tab selection to an
 * OnItemSelectedListener as an index into the same list. The Builder collects the context, the
 * TabLayout, the list, the listener and an optional Handler. setTabLayout must be called once
 * after build to create the tabs, register this object as the selection listener and apply the
 * asset font. Each tab's tag holds its list index, which onTabSelected passes back either at once
 * or 100 ms later when a Handler was given.
 */
package com.drarevex.bookshop.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.drarevex.bookshop.data.model.general.Sort;

import java.util.List;
import java.util.Objects;

public class TabLayoutHelper implements TabLayout.OnTabSelectedListener {

    private List<Sort> names;
    private OnItemSelectedListener listener;
    private TabLayout tabLayout;
    private Context context;
    private Handler handler;

    private TabLayoutHelper(Builder builder) {
        this.names = builder.names;
        this.listener = builder.onItemSelectedListener;
        this.tabLayout = builder.tabLayout;
        this.handler = builder.handler;
        this.context = builder.context;
    }

    public void setTabLayout() {

        // A null or empty list throws a NullPointerException instead of leaving an empty tab row.
        if (names == null || names.size() == 0)
            throw new NullPointerException("String list must not be empty or null");

        Objects.requireNonNull(tabLayout, "TabLayout must not be null");


        for (int i = 0; i < names.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(names.get(i).getName());
            tab.setTag(i);
            // Only the first tab is selected. Because the selection listener is added after this
            // loop, that first selection is not reported to the listener.
            tabLayout.addTab(tab, i == 0);
        }

        tabLayout.addOnTabSelectedListener(this);

        setFont();
    }

    private boolean isEnglish(){
        return new PrefManager(context).getLanguage().equals("en");
    }


    public Sort getSelectedTab() {
        // Relies on a tab being selected, which setTabLayout ensures by selecting tab 0; the
        // position indexes names the same way the tags do.
        return names.get(tabLayout.getSelectedTabPosition());
    }

    private void setFont() {
        // Walks the TabLayout's first child, whose children are the tab views, and sets the asset
        // font on every TextView inside each one; it runs after the tabs are added so that they
        // exist to be found.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iransfm.ttf"));
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (handler != null) {
            // With a Handler, the callback is posted on that Handler 100 ms later; without one, it
            // runs at once.
            handler.postDelayed(() -> {
                if (listener != null)
                    if (tab.getTag() != null)
                        listener.onItemSelected(names, (int) tab.getTag());
            }, 100);
        } else {
            if (listener != null)
                if (tab.getTag() != null)
                    listener.onItemSelected(names, (int) tab.getTag());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public static class Builder {
        private TabLayout tabLayout;
        private OnItemSelectedListener onItemSelectedListener;
        private List<Sort> names;
        private Handler handler;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTabLayout(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
            return this;
        }

        public Builder setNames(List<Sort> names) {
            this.names = names;
            return this;
        }

        public Builder setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
            this.onItemSelectedListener = onItemSelectedListener;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public TabLayoutHelper build() {
            return new TabLayoutHelper(this);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(List<Sort> list, int position);
    }
}
