// Stands in for RxPermissions (com.github.tbruyelle:rxpermissions, RxJava 2 line), which no registry reachable
// here serves. Asks the system for runtime permissions through a headless fragment of the activity and emits
// one Permission per name, in the order asked, or one for them all. Call on the main thread.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Permissions that are already held, and all of them below Android M, are answered at once; the
 * rest share one system request per call through a headless fragment. Because that fragment keeps
 * one replaying subject per pending name, a name that is still pending is not asked for again and
 * later callers get its answer.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Observable<Permission>> answers = new ArrayList<>();
            List<String> pending = new ArrayList<>();
            PermissionsFragment fragment = null;
            for (String name : permissions) {
                // The library also answers a permission that policy has revoked as denied, without
                // asking; this stub checks only whether the permission is granted, so a revoked
                // one still goes to the system request.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    answers.add(Observable.just(new Permission(name, true, false)));
                    continue;
                }
                if (fragment == null) {
                    fragment = fragment();
                }
                ReplaySubject<Permission> subject = fragment.subjects.get(name);
                if (subject == null) {
                    subject = ReplaySubject.create();
                    fragment.subjects.put(name, subject);
                    pending.add(name);
                }
                answers.add(subject);
            }
            if (!pending.isEmpty()) {
                fragment.requestPermissions(pending.toArray(new String[0]), PermissionsFragment.REQUEST_CODE);
            }
            return Observable.concat(answers);
        });
    }

    /**
     * One answer for all the permissions asked: granted only if each is, and a rationale to show if any has one.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(answers -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission answer : answers) {
                granted &= answer.granted;
                rationale |= answer.shouldShowRequestPermissionRationale;
            }
            return new Permission(String.join(", ", permissions), granted, rationale);
        }).toObservable();
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment found = fm.findFragmentByTag(TAG);
        if (found instanceof PermissionsFragment) {
            return (PermissionsFragment) found;
        }
        PermissionsFragment fragment = new PermissionsFragment();
        fm.beginTransaction().add(fragment, TAG).commitNow();
        return fragment;
    }

    /**
     * Receives the system's answer and hands each permission to its subject.
     */
    public static class PermissionsFragment extends Fragment {
        static final int REQUEST_CODE = 42;

        final Map<String, ReplaySubject<Permission>> subjects = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                ReplaySubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
