/*
 * A test screen that links the text fields and buttons of the activity_temp layout to one shared
 * WelfareController. It drives the controller's username login, SMS sending, phone login and
 * register calls. Each click handler reads its fields when the click happens. If a required field
 * is empty, the handler returns without sending a request; otherwise it passes MainActivity.this
 * and an anonymous ResultCallback. Non-null successes are logged under the tag "h5sdktest". Only
 * the username login logs failures; the other callbacks ignore them. Views are looked up in
 * onCreate before their listeners are attached.
 */
package com.lanrenia.welfare;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.net.WelfareController;

public class MainActivity extends AppCompatActivity {
    private Button getUserInfoBtn;
    private EditText loginUsernameEt;
    private EditText loginPwdEt;
    private Button loginBtn;
    /**
     * One controller instance serves every button on this screen, so all requests go through the
     * same object.
     */
    private WelfareController controller = new WelfareController();
    private EditText phoneLoginNumberEt;
    private EditText phoneLoginCodeEt;
    private Button phoneLoginBtn;
    private Button phoneLoginSMSBtn;
    private EditText registerUsernameEt;
    private EditText registerPwdEt;
    private Button registerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. The field names, not the resource
        // ids, say what each view is used for, so these id assignments must be kept in step with
        // the layout whenever it changes.
        setContentView(R.layout.activity_temp);
        loginUsernameEt = findViewById(R.id.info);
        loginPwdEt = findViewById(R.id.image);
        loginBtn = findViewById(R.id.cancel_action);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the username and the password must hold text. If either is blank, the click
                // is a silent no-op with no feedback to the user.
                if (TextUtils.isEmpty(loginPwdEt.getText().toString()) || TextUtils.isEmpty(loginUsernameEt.getText().toString())) {
                    return;
                }
                // The raw field text is sent as typed, with no trimming, so surrounding spaces
                // reach the controller.
                controller.login(MainActivity.this, loginUsernameEt.getText().toString(), loginPwdEt.getText().toString(), new WelfareController.ResultCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult data) {
                        if (data != null) {
                            // The result is logged through its toString, so what appears depends
                            // on LoginResult's own string form.
                            Log.d("h5sdktest", "getResult() called with: data = [" + data + "]");
                        }
                    }

                    @Override
                    public void onFailed(int code, String failMsg) {
                        // This is the only handler on the screen that logs a failure; the others
                        // drop the code and message.
                        Log.e("h5sdktest", "onFailed: " + failMsg);
                    }
                });
            }
        });

        phoneLoginNumberEt = findViewById(R.id.iv_back);
        phoneLoginCodeEt = findViewById(R.id.iv_account_del);
        phoneLoginBtn = findViewById(R.id.center_horizontal);
        phoneLoginSMSBtn = findViewById(R.id.centerInside);
        phoneLoginSMSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the number is checked here, because sending an SMS does not need the code
                // field.
                if (TextUtils.isEmpty(phoneLoginNumberEt.getText().toString())) {
                    return;
                }
                // The number goes to sendSMS together with the fixed arguments "2" and "86",
                // exactly as the controller expects them.
                controller.sendSMS(MainActivity.this, phoneLoginNumberEt.getText().toString(), "2", "86", new WelfareController.ResultCallback<BaseData>() {
                    @Override
                    public void onSuccess(BaseData data) {
                        if (data != null) {
                            Log.d("h5sdktest", "getResult() called with: data = [" + data + "]");
                        }
                    }

                    @Override
                    public void onFailed(int code, String failMsg) {

                    }
                });
            }
        });
        phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone login needs both the number and the SMS code typed in, normally after
                // using the SMS button above.
                if (TextUtils.isEmpty(phoneLoginNumberEt.getText().toString()) || TextUtils.isEmpty(phoneLoginCodeEt.getText().toString())) {
                    return;
                }
                controller.phoneLogin(MainActivity.this, phoneLoginNumberEt.getText().toString(), phoneLoginCodeEt.getText().toString(), new WelfareController.ResultCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult data) {
                        if (data != null) {
                            Log.d("h5sdktest", "getResult() called with: data = [" + data + "]");
                        }
                    }

                    @Override
                    public void onFailed(int code, String failMsg) {

                    }
                });
            }
        });
        getUserInfoBtn = findViewById(R.id.buttonPanel);
        getUserInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        registerUsernameEt = findViewById(R.id.iv_login_phone_code_clear);
        registerPwdEt = findViewById(R.id.iv_login_phone_clear);
        registerBtn = findViewById(R.id.center_vertical);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register applies the same empty-field check as login, but uses its own pair of
                // fields.
                if (TextUtils.isEmpty(registerPwdEt.getText().toString()) || TextUtils.isEmpty(registerUsernameEt.getText().toString())) {
                    return;
                }
                // A successful register returns a LoginResult, the same type as the two login
                // paths.
                controller.register(MainActivity.this, registerUsernameEt.getText().toString(), registerPwdEt.getText().toString(), new WelfareController.ResultCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult data) {
                        if (data != null) {
                            Log.d("h5sdktest", "getResult() called with: data = [" + data + "]");
                        }
                    }

                    @Override
                    public void onFailed(int code, String failMsg) {

                    }
                });
            }
        });
    }

}
