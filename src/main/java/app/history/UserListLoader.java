/*
 * Single-method loader that reports its result to a required UserListListener.
 */
package app.history;

import org.jetbrains.annotations.NotNull;

public interface UserListLoader {
    void loadUsers(@NotNull UserListListener listener);
}
