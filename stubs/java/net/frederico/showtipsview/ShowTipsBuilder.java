// Stand-in for ShowTipsView, not the library's code.
package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

/**
 * Setters store values directly on the single view build returns.
 */
public class ShowTipsBuilder {
  private final ShowTipsView view;

  public ShowTipsBuilder(Activity activity) {
    view = new ShowTipsView(activity);
  }

  public ShowTipsBuilder setTarget(View target) { view.target = target; return this; }
  public ShowTipsBuilder setTitle(String title) { view.title = title; return this; }
  public ShowTipsBuilder setDescription(String description) { view.description = description; return this; }
  public ShowTipsBuilder setDelay(int delay) { view.delay = delay; return this; }
  public ShowTipsView build() { return view; }
}
