// Stand-in for SwipeMenuListView, not the library's code.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Ignores the context, and setIcon keeps the bare resource id, where the library loads the
 * drawable through that context.
 */
public class SwipeMenuItem {
  Drawable background;
  int width, icon, titleSize = 14, titleColor = 0xFF000000;
  String title;

  public SwipeMenuItem(Context context) {
  }

  public void setBackground(Drawable background) { this.background = background; }
  public void setWidth(int width) { this.width = width; }
  public void setIcon(int resId) { icon = resId; }
  public void setTitle(String title) { this.title = title; }
  public void setTitleSize(int size) { titleSize = size; }
  public void setTitleColor(int color) { titleColor = color; }
}
