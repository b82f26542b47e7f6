/*
 * Callback that is notified with a new integer index.
 */
package app.ui.callback;

public interface IndexListener {
  void onIndexChanged(int index);
}
