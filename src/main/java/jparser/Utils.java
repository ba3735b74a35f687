package jparser;

public class Utils {

  /**
   * Method-name case: the first letter in lower case, e.g. "Once" gives "once".
   */
  public static String methodCase(String name) {
    // Throws for an empty name. Only the first character changes, so "URLMap" gives "uRLMap".
    return name.substring(0, 1).toLowerCase() + name.substring(1);
  }
}
