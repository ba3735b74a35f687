/*
 * Builds a greeting naming the caller and the name field, upper-cased by a lambda; init prints
 * that name.
 */
package demo;

/** Says hello. */
public class Greeter {
  private String name = "world";

  public String greet(String who) {
    final int times = 1;
    jparser.Lambda shout = #lambda(String s) { return s.toUpperCase(); };
    return (String) shout.apply(%{Hello #{who}#, from #{name}#!}%);
  }

  public void init() {
    System.out.println("init " + name);
  }
}
