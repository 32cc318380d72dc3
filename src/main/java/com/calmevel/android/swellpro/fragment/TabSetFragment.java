/*
 * Base for a settings page with a row of tab labels. Subclasses give the layout and tab ids and
 * route tab selection to their own switcher. Index i ties tabIds[i] to tabs[i]; mode holds the
 * current index. showTitle repaints each label and copies the current label's text to the title
 * view.
 */
package com.calmevel.android.swellpro.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A settings tab set: a row of tabs over a tab switcher in the child fragment manager. A tab click
 * shows its page and sets the title view's text.
 */
public abstract class TabSetFragment extends Fragment implements View.OnClickListener {
    /**
     * The tab shown, in the switcher's index order.
     */
    public int mode;

    private final int layoutId;
    private final int[] tabIds;
    /**
     * Filled in onCreateView; entries stay null before that, and showTitle skips null entries.
     */
    private final TextView[] tabs;
    /**
     * Set from outside; while it is null, only the highlight changes.
     */
    private TextView titleView;

    /**
     * Package-private, so only subclasses in this package can build a tab set.
     */
    TabSetFragment(int layoutId, int[] tabIds) {
        this.layoutId = layoutId;
        this.tabIds = tabIds;
        this.tabs = new TextView[tabIds.length];
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    protected abstract void showInitialTab();

    protected abstract void selectTab(int index);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        for (int i = 0; i < tabIds.length; i++) {
            // Each id must be present in the inflated layout, since its view gets a click listener
            // at once.
            tabs[i] = view.findViewById(tabIds[i]);
            tabs[i].setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switcher's initial page is put in place first, then the title and highlight are
        // drawn for the current mode.
        showInitialTab();
        showTitle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page comes back into view, the title is written again from this set's current
        // tab.
        if (!hidden) showTitle();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            // Clicks from views whose ids are not in tabIds change nothing.
            if (tabIds[i] == v.getId()) {
                mode = i;
                selectTab(i);
                showTitle();
            }
        }
    }

    // 标题栏显示当前标签名，当前标签高亮
    private void showTitle() {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) tabs[i].setTextColor(i == mode ? Color.YELLOW : Color.WHITE);
        }
        // mode must be a valid index into tabs; it starts at 0, so the first tab is highlighted at
        // first.
        if (titleView != null && tabs[mode] != null) titleView.setText(tabs[mode].getText());
    }
}
