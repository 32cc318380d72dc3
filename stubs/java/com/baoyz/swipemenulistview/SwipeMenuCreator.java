// Stand-in for SwipeMenuListView, not the library's code.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
  void create(SwipeMenu menu);
}
