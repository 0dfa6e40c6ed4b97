/*
 * Empty base class extended by ListController; it holds no state or behaviour.
 */
package main.java.common;

public class Controller {

}
