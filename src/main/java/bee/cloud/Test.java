/*
 * Prints the current time as milliseconds since the epoch to standard output.
 */
package bee.cloud;

public class Test {

  public static void main(String[] args) {
    System.out.println(System.currentTimeMillis());
  }

}
