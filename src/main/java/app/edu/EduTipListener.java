/*
 * Sync callback that receives a single tip string, which may be null.
 */
package app.edu;

import base.SyncListenerBase;

import org.jetbrains.annotations.Nullable;

public interface EduTipListener extends SyncListenerBase {
    void onTip(@Nullable String tip);
}
