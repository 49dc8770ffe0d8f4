/*
 * Callback that receives a boolean checked state after a change.
 */
package callback2;

public interface CheckedChangeListener {

    void onCheckedChanged(boolean isChecked);
}
