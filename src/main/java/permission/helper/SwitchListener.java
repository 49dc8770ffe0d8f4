/*
 * Declares a callback that gets a boolean when a switch turns on or off.
 */
package permission.helper;

public interface SwitchListener {
    void onSwitchChanged(boolean isOn);
}
