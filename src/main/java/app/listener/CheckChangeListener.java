/*
 * A callback pair for a selectable item: one method reports a chosen title and phone, and the
 * other reports a checkbox toggle.
 */
package app.listener;

import org.jetbrains.annotations.NotNull;

public interface CheckChangeListener {

    /**
     * Option selected.
     */
    void onSelected(@NotNull String title, @NotNull String phone);

    /**
     * Checked status changed.
     */
    void onCheckedChanged(boolean isChecked);
}
