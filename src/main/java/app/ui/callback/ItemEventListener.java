/*
 * Callbacks for a list item that is selected or raises a typed event.
 */
package app.ui.callback;

import android.view.View;

public interface ItemEventListener {

  void onItemSelected(View item, int position);

  void onItemEvent(View item, int type, int position);
}
