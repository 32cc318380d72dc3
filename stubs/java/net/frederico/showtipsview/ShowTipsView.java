// Stand-in for ShowTipsView, not the library's code.
package net.frederico.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A dimmed overlay over the activity with the title and description just below the target; a tap closes it. */
public class ShowTipsView extends FrameLayout {
  View target;
  String title = "", description = "";
  int delay;

  ShowTipsView(Context context) {
    super(context);
    setBackgroundColor(0x99000000);
    setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
  }

  /** Lays the tip over the activity's window after the delay. */
  public void show(Activity activity) {
    final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
    decor.postDelayed(() -> {
      int[] at = new int[2];
      LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      if (target != null) {
        target.getLocationInWindow(at);
        at[1] += target.getHeight();
      }
      lp.leftMargin = Math.max(16, at[0]);
      lp.topMargin = at[1] + 16;
      TextView text = new TextView(getContext());
      text.setText(title + "\n" + description);
      text.setTextColor(0xFFFFFFFF);
      text.setTextSize(16);
      addView(text, lp);
      decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }, delay);
  }
}
