// Stand-in for SwipeMenuListView, not the library's code.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** A ListView whose rows show their menu items (from the creator) beside the row; a tap on one reports it. */
public class SwipeMenuListView extends ListView {
  private SwipeMenuCreator creator;
  private OnMenuItemClickListener listener;

  public SwipeMenuListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Wraps the adapter (data changes still pass through) so each row gets its menu. */
  @Override
  public void setAdapter(ListAdapter adapter) {
    // Menu items here sit beside each row all the time, while the real list keeps them hidden
    // until the row is swiped.
    super.setAdapter(adapter == null ? null : new HeaderViewListAdapter(null, null, adapter) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.addView(super.getView(position, null, parent),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (creator != null) {
          addMenu(row, position);
        }
        return row;
      }
    });
  }

  private void addMenu(LinearLayout row, final int position) {
    final SwipeMenu menu = new SwipeMenu();
    creator.create(menu);
    for (int i = 0; i < menu.items.size(); i++) {
      SwipeMenuItem item = menu.items.get(i);
      TextView button = new TextView(getContext());
      button.setGravity(Gravity.CENTER);
      button.setBackground(item.background);
      button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
      if (item.title != null) {
        button.setText(item.title);
        button.setTextSize(item.titleSize);
        button.setTextColor(item.titleColor);
      }
      final int index = i;
      button.setOnClickListener(v -> {
        if (listener != null) {
          // The listener's boolean result is ignored here; in the real list it decides whether the
          // opened menu closes after the tap.
          listener.onMenuItemClick(position, menu, index);
        }
      });
      row.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }

  public void setMenuCreator(SwipeMenuCreator creator) {
    this.creator = creator;
    invalidateViews();
  }

  public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
    this.listener = listener;
  }

  public interface OnMenuItemClickListener {
    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
  }
}
