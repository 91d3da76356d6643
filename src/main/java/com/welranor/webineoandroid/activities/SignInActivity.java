/*
 * Sends an email and password through NetworkUtil.signIn; on the "log_in" success it stores the
 * returned token and opens HomeActivity. NetworkUtil reports back through the NetworkListener
 * methods. Start shows the loading dialog and locks the form; failure unlocks it, shows the
 * message as a toast and marks any field named in the error body. The email field is prefilled
 * from a stored profile when there is one. Before Lollipop, the password field also gets a touch
 * handler that toggles whether its text is masked.
 */
package com.welranor.webineoandroid.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.listeners.NetworkListener;
import com.welranor.webineoandroid.models.ErrorCredentials;
import com.welranor.webineoandroid.models.NetworkCallbackError;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;
import com.welranor.webineoandroid.utils.LoadingDialogUtil;
import com.welranor.webineoandroid.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class SignInActivity extends AppCompatActivity implements NetworkListener {

    private Button btnLogin;
    private TextView textVersion;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private DataPreferenceUtil dataPreferenceUtil;
    private LoadingDialogUtil loadingDialogUtil;
    private NetworkUtil networkUtil;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        btnLogin = findViewById(R.id.buttonLogin);
        editTextEmail = findViewById(R.id.editTextID);
        textVersion = findViewById(R.id.textVersion);
        editTextPassword = findViewById(R.id.editTextPassword);

        dataPreferenceUtil = new DataPreferenceUtil(this);
        loadingDialogUtil = new LoadingDialogUtil(this);
        networkUtil = new NetworkUtil(this);


        // Only below Lollipop: a tap released within the right drawable's width of the field's
        // right edge switches between masked and plain text and swaps the icon to match.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            editTextPassword.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        if(event.getRawX() >= (editTextPassword.getRight() - editTextPassword.getCompoundDrawables()[2].getBounds().width())) {

                            if (editTextPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                                editTextPassword.setTransformationMethod(null);
                                Drawable drawableRight = ContextCompat.getDrawable(v.getContext(), R.drawable.ic_visibility_off);
                                editTextPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                            } else {
                                editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
                                Drawable drawableRight = ContextCompat.getDrawable(v.getContext(), R.drawable.ic_visibility_on);
                                editTextPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                            }

                            // Returning false leaves the event unconsumed, so the EditText still
                            // handles the tap itself, for example to place the cursor.
                            return false;
                        }
                    }
                    return false;
                }
            });
        }

        // The first getProfile call only guards against there being no stored profile; the second
        // reads the email from it.
        if(dataPreferenceUtil.getProfile() != null)
        editTextEmail.setText(dataPreferenceUtil.getProfile().getDataProfile().getEmail());

        setTextVersion();

        // Uniform auto-size from 12 to 24 dp in 8 dp steps, so the only sizes it can pick are 12
        // and 20.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(btnLogin, 12, 24, 8,
                TypedValue.COMPLEX_UNIT_DIP);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are not checked locally; empty values are sent as they are, and any
                // complaint comes back through onNetworkCallbackFailed.
                String username = editTextEmail.getText().toString();
                String password = editTextPassword.getText().toString();

                networkUtil.signIn(username, password);
            }
        });
    }

    /**
     * The version and build are fixed in code, not read from the package;
     * SplashActivity.checkVersion compares against the same version string.
     */
    public void setTextVersion(){
        String text = getResources().getString(R.string.version) +" 1.2.5 "+
                        getResources().getString(R.string.build)+" 205516 - Production";

        textVersion.setText(text);
    }

    private void disableForm() {
        editTextEmail.setEnabled(false);
        editTextPassword.setEnabled(false);
        btnLogin.setEnabled(false);
    }

    private void enableForm() {
        editTextEmail.setEnabled(true);
        editTextPassword.setEnabled(true);
        btnLogin.setEnabled(true);
    }

    @Override
    public void onNetworkCallbackStart() {
        // The form stays disabled until a failure re-enables it, because success leaves this
        // screen.
        loadingDialogUtil.show();
        disableForm();
    }

    @Override
    public void onNetworkCallbackSuccess(JsonElement result) {
        switch (networkUtil.getCallbackState()) {
            case "log_in":

                // The raw JSON result goes to saveToken; MtScreenActivity and SplashActivity read
                // it back through getToken.
                dataPreferenceUtil.saveToken(result);

                if (loadingDialogUtil.isShowing()) loadingDialogUtil.dismiss();
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onNetworkCallbackFailed(NetworkCallbackError error, Integer responseCode, String errorMessage) {
        loadingDialogUtil.dismiss();
        enableForm();

        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

        // The error body is parsed only when present and not JSON null, and each field with
        // messages shows only its first one.
        if (error!=null && !error.getError().isJsonNull()) {
            ErrorCredentials errorCredentials = new Gson()
                    .fromJson(error.getError(), ErrorCredentials.class);

            if (errorCredentials.getPassword() != null) {
                editTextPassword.setError(errorCredentials.getPassword().get(0));
                editTextPassword.requestFocus();
            }

            // Email is handled last, so when both fields have errors the focus ends on the email
            // field.
            if (errorCredentials.getEmail() != null) {
                editTextEmail.setError(errorCredentials.getEmail().get(0));
                editTextEmail.requestFocus();
            }
        }
    }
}
