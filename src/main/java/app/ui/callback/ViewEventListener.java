/*
 * Callback that reports a view together with an integer event type.
 */
package app.ui.callback;

import android.view.View;

public interface ViewEventListener {
  void onViewEvent(View view, int type);
}
