/*
 * Empty marker interface; implementing it adds no methods to a type.
 */
package configqueue;

public interface SettingsTarget {
}
