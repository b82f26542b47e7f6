package app.ui.callback;

/**
 * Receives start and stop notifications, neither carrying any arguments.
 */
public interface LifecycleListener {

  void onStart();

  void onStop();
}
