/* Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2): request(..) as an RxJava2
 * Observable<Boolean> of the real permission state, asking the platform through a headless support
 * Fragment when something is not yet granted. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Built with the activity or fragment that asks. The request is made when the observable is
 * subscribed; it emits one value, true if every permission is granted, then completes.
 */
public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            FragmentActivity host = activity != null ? activity : fragment.getActivity();
            if (host == null) {
                emitter.onError(new IllegalStateException("not attached to an activity"));
                return;
            }
            if (allGranted(host, permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            FragmentManager manager = host.getSupportFragmentManager();
            PermissionFragment permissionFragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
            if (permissionFragment == null) {
                permissionFragment = new PermissionFragment();
                manager.beginTransaction().add(permissionFragment, FRAGMENT_TAG).commitNow();
            }
            permissionFragment.ask(permissions, emitter);
        });
    }

    static boolean allGranted(android.content.Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Headless fragment that receives the platform's answer to the permission request.
     */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 42;

        private String[] pendingPermissions;
        private ObservableEmitter<Boolean> pendingEmitter;

        void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
            pendingPermissions = permissions;
            pendingEmitter = emitter;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || pendingEmitter == null || getActivity() == null) {
                return;
            }
            ObservableEmitter<Boolean> emitter = pendingEmitter;
            String[] asked = pendingPermissions;
            pendingEmitter = null;
            pendingPermissions = null;
            // The state after the request decides, whatever the dialog answered.
            emitter.onNext(allGranted(getActivity(), asked));
            emitter.onComplete();
        }
    }
}
