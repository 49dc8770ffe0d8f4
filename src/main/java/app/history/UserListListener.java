/*
 * Callback receiving two possibly null lists of IHHistoryUser, a primary list and a fallback list.
 */
package app.history;

import com.zenritec.sdk.lib.account.model.history.IHHistoryUser;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface UserListListener {
    void onUsersLoaded(
        @Nullable List<IHHistoryUser> users,
        @Nullable List<IHHistoryUser> fallbackUsers
    );
}
