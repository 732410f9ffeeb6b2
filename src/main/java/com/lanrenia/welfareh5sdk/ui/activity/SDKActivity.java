/*
 * Reads the window options from the intent first. Only on a fresh start does it build the
 * requested screen by reflection and place it in the content view, without a back-stack entry.
 * Later screens come in through loadOtherFragment with back-stack entries, and onBackPressed uses
 * that count to decide whether back may act.
 */
package com.lanrenia.welfareh5sdk.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

/**
 * Hosts the SDK screen named by the extra fragment_tag (a simple class name in the fragment
 * package). The intent's extras become the screen's arguments. Unless cancelable, back and
 * touches outside only leave screens opened after the first one.
 */
public class SDKActivity extends AppCompatActivity {
    private boolean cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true, so an intent without the extra gives a dismissible screen.
        cancelable = getIntent().getBooleanExtra("cancelable", true);
        setFinishOnTouchOutside(cancelable);
        if (getIntent().getBooleanExtra("is_fullscreen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // After a recreation the fragment manager restores the screen itself, and building it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            String tag = getIntent().getStringExtra("fragment_tag");
            try {
                // For example, tag "RegisterFragment" resolves to
                // com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment. A missing tag or an
                // unknown name throws, and the activity then finishes.
                Fragment fragment = (Fragment) Class.forName(BaseFragment.class.getPackage().getName() + "." + tag)
                        .getDeclaredConstructor().newInstance();
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
            } catch (ReflectiveOperationException e) {
                LogUtils.e("SDKActivity", "no screen " + tag + ": " + e);
                finish();
            }
        }
    }

    public void loadOtherFragment(String tag, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag)
                .addToBackStack(tag).commit();
    }

    @Override
    public void onBackPressed() {
        if (cancelable || getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        }
    }
}
