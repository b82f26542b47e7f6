package app.ui.callback;

/**
 * Receives start and stop notifications around a request, neither carrying any arguments:
 * showLoading before the request is sent, hideLoading after its answer arrives.
 */
public interface LifecycleListener {

  void hideLoading();

  void showLoading();
}
