/*
 * Stand-in for the sign-in service's login screen (outside code that can't be had here): a plain form that signs
 * in on the partner server stand-in (stubs/server/stubs/PartnerServer.java, POST /login) and returns what
 * RPCInitActivity reads: RESULT_OK with "code" (the one-time code the server issued), or with "register" = true.
 */
package jp.co.valvilio.sdtd.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import jp.co.valvilio.pointpartner.partnersdk.R;
import org.json.JSONObject;

public class LoginWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("rpcsdk.intent.extra.TITLE"));
        final EditText user = new EditText(this);
        user.setId(android.R.id.text1);
        user.setHint("User ID");
        final EditText password = new EditText(this);
        password.setId(android.R.id.text2);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final TextView message = new TextView(this);
        message.setId(android.R.id.message);
        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("Log in");
        login.setOnClickListener(v -> signIn(user.getText().toString(), password.getText().toString(), message));
        Button register = new Button(this);
        register.setText("Register");
        register.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("register", true));
            finish();
        });
        for (android.view.View view : new android.view.View[] {title, user, password, login, register, message}) {
            form.addView(view);
        }
        setContentView(form);
    }

    private void signIn(String user, String password, TextView message) {
        String server = getString(R.string.rpcsdk_server_url);
        String alias = getIntent().getStringExtra("rakuten.intent.extra.AUTH_ALIAS");
        new Thread(() -> {
            String code = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "login").openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("user=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                            + "&alias=" + alias).getBytes("UTF-8"));
                }
                if (connection.getResponseCode() == 200) {
                    code = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("code");
                }
            } catch (Exception e) {
                code = null;
            }
            String issued = code;
            runOnUiThread(() -> {
                if (issued == null) {
                    message.setText("Login failed");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("code", issued));
                finish();
            });
        }).start();
    }
}
