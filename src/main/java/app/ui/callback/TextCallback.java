/*
 * Single-method callback that hands a string to its receiver.
 */
package app.ui.callback;

public interface TextCallback {
  void onText(String text);
}
