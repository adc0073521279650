/* Stand-in for the RuntimePermissionsHelper library, Rx 1 flavour (not served). isGranted asks
 * ContextCompat.checkSelfPermission; request asks the user through a headless support fragment
 * (Fragment.requestPermissions goes to ActivityCompat.requestPermissions) and emits one Boolean,
 * true when every permission is granted, once the result comes back. */
package com.github.ixlefen.runtimepermissionshelper.rxver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {

    private static final String FRAGMENT_TAG = RxPermissions.class.getName();
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    /**
     * isGranted works with any context; request can only ask the user from a FragmentActivity.
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true at once when all are granted already. Otherwise the missing ones are asked for;
     * without an activity to ask from, it emits false.
     */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        if (!(context instanceof FragmentActivity)) {
            return Observable.just(false);
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return fragment.ask(missing.toArray(new String[missing.size()]));
    }

    /**
     * Headless fragment that receives onRequestPermissionsResult for one request, then removes
     * itself.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private AsyncSubject<Boolean> result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept over a configuration change, so the subscriber still gets the answer.
            setRetainInstance(true);
        }

        Observable<Boolean> ask(String[] permissions) {
            result = AsyncSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return result;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An interrupted request comes back with no results: that counts as denied.
            boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (result != null) {
                result.onNext(granted);
                result.onCompleted();
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
