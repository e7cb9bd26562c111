package unnamed;

/**
 * Told when a shown screen is done, so the caller can move on.
 */
public interface ResultCallback
{
  /**
   * Called with no result; the caller only learns that the screen ended.
   */
  void onFinished();
}
