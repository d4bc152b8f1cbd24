/*
 * Signs a job seeker in. The user enters a number and password, which are checked on the device
 * and then posted to the seeker login endpoint. The activity is its own ResponseCallback, so every
 * login reply arrives in onSuccess. A reply that contains none of the localized error texts opens
 * MainDemandeurs with that reply. A "remember me" checkbox stores the credentials in the
 * "loginPrefs" file, and onCreate reads them back to prefill the fields. A forgot-password link
 * opens a dialog that posts a number and email to a separate endpoint through its own inline
 * callback. onCreate must run before any dialog or callback, because it sets textSize, the cached
 * strings and the shared preferences editor.
 */
package com.solnofen.dganefip.anefip2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class LOGINdemandeurs extends AppCompatActivity implements ResponseCallback {

    private EditText loginField;
    private EditText passwordField;
    private Button loginButton;
    private Button registerButton;
    private String login;
    /**
     * The "loginPrefs" file is also opened by the employer login screen, so keys written here are
     * visible there.
     */
    private SharedPreferences prefs;
    /**
     * One editor is created in onCreate and reused for every put/clear/commit sequence in this
     * activity.
     */
    private SharedPreferences.Editor prefsEditor;
    private CheckBox rememberMeBox;
    private Boolean saveLogin;
    private TextView forgotPasswordView;
    /**
     * A text size in scaled units, derived from the txtnormal dimension so that dialogs and fields
     * built in code match the layout's normal text.
     */
    private int textSize;
    /**
     * The timestamp stored by the previous successful login, read once in onCreate and forwarded
     * to MainDemandeurs as "LAST"; it is empty on the first run.
     */
    private String lastConnection;
    /**
     * The GMT time at which this screen was created, not the time of login; it is persisted only
     * when a login succeeds.
     */
    private String lastConnectionTime;
    DateFormat dateFormat;
    private String sendLabel;
    private String pwdLostTitle;
    private String emptyFieldMessage;
    /**
     * Passwords whose untrimmed length is at most this value are rejected, so 5 means at least 6
     * characters are needed.
     */
    private int minPasswordLength = 5;


    /**
     * Builds a message dialog from code with its own OK button instead of a builder positive
     * button. The button therefore needs a listener that dismisses the dialog instance returned by
     * create().
     */
    private void showInfoDialog (String info){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Button okButton = new Button(this);
        TextView infoView = new TextView(this);
        okButton.setText("OK");
        okButton.setTextSize(textSize);
        okButton.setBackgroundResource(R.color.colorPrimary);
        okButton.setTextColor(Color.WHITE);
        infoView.setText(info);
        infoView.setTextSize(textSize);
        infoView.setPadding(10, 10, 10, 10);
        infoView.setTextColor(Color.BLUE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setTitle("JOBPORTAL INFO");
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);
        layout.setLayoutParams(llp);
        okButton.setLayoutParams(llp);
        layout.addView(infoView);
        layout.addView(okButton);
        builder.setView(layout);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.create().dismiss();
            }
        });
        // This is the instance that is actually shown, and the listener below captures it so that
        // OK closes this same dialog.
        final AlertDialog dialog = builder.create();
        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


     /**
      * The error argument is shown as header text above the number and email inputs; the only
      * caller passes the empty-field message as a hint.
      */
     private void showPasswordRecoveryDialog(String error){
         final AlertDialog.Builder builder = new AlertDialog.Builder(this);
         Button sendButton = new Button(this);
         TextView errorView = new TextView(this);
         final EditText numberField = new EditText(this);
         final EditText emailField = new EditText(this);
         numberField.setTextSize(textSize);
         numberField.setHint("NUMERO");
         numberField.setPadding(15, 15, 15, 15);
         numberField.setTextColor(Color.BLUE);
         emailField.setTextSize(textSize);
         emailField.setHint("EMAIL");
         emailField.setPadding(15, 15, 15, 15);
         emailField.setTextColor(Color.BLUE);
         sendButton.setText(sendLabel);
         sendButton.setTextSize(textSize);
         sendButton.setBackgroundResource(R.color.colorPrimary);
         sendButton.setTextColor(Color.WHITE);
         errorView.setText(error);
         errorView.setTextSize(textSize);
         errorView.setPadding(15, 15, 15, 15);
         errorView.setTextColor(Color.BLUE);
         LinearLayout layout = new LinearLayout(this);
         layout.setOrientation(LinearLayout.VERTICAL);
         LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         builder.setTitle(pwdLostTitle);
         builder.setCancelable(true);
         builder.setIcon(R.drawable.logoseul60);
         layout.setLayoutParams(llp);
         sendButton.setLayoutParams(llp);
         layout.addView(errorView);
         layout.addView(numberField);
         layout.addView(emailField);
         layout.addView(sendButton);
         builder.setView(layout);
         sendButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 builder.create().dismiss();
             }
         });
         final AlertDialog dialog = builder.create();
         dialog.show();
         // The checks run in this order: both fields filled, then the email passes isValidEmail;
         // only then is the request sent. A failed check leaves the dialog open so the user can
         // correct it.
         sendButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // These texts are looked up on each click, so they follow the current locale.
                 String send = getString(R.string.emailsend);
                 String erreur = getString(R.string.erreur);
                 String mailfaux =getString(R.string.emailfaux);
                 // The fields are compared untrimmed, so a lone space counts as filled.
                 if(numberField.getText().toString().equals("") || emailField.getText().toString().equals("")){
                     Toast.makeText(LOGINdemandeurs.this, emptyFieldMessage, Toast.LENGTH_SHORT).show();
                 }else if(isValidEmail(emailField.getText().toString()) == false) {
                     Toast.makeText(LOGINdemandeurs.this, mailfaux, Toast.LENGTH_SHORT).show();
                 }else{
                     // The dialog is closed before the request starts, and the result is reported
                     // later by a toast or a new info dialog.
                     dialog.dismiss();
                     HashMap<String, String> postData = new HashMap<>();
                     postData.put("email", emailField.getText().toString());
                     postData.put("number", numberField.getText().toString());
                     // A fixed "android" field is sent with every recovery request alongside the
                     // user's email and number.
                     postData.put("android", "ANDROID_KEY_PLACEHOLDER");
                     try {
                         HttpPostTask post = new HttpPostTask(LOGINdemandeurs.this, postData,
                                 new ResponseCallback() {
                                     @Override
                                     public void onSuccess(String response) {
                                         // Success is decided by the substring "success" appearing
                                         // anywhere in the reply. Any other reply, including an
                                         // empty one, gives the generic error toast.
                                         if(response != "" && response != null) {
                                             if (response.contains("success")) {
                                                 showInfoDialog(send);
                                             } else {
                                                 Toast.makeText(LOGINdemandeurs.this, erreur, Toast.LENGTH_SHORT).show();
                                             }
                                         }else{
                                             Toast.makeText(LOGINdemandeurs.this, erreur, Toast.LENGTH_SHORT).show();
                                         }
                                     }
                                 });
                         post.execute("https://www.jobportal.example/jobportal/pwdlost_demandeurs_jobportal.php");
                     } catch (Exception e) {
                         // A failure to build or start the request is only logged; the user gets
                         // no message and the dialog is already closed.
                         e.printStackTrace();
                     }
                 }
             }
         });
     }

    /**
     * Ends the login round trip started by the login button. The reply is sorted into one of three
     * outcomes: no answer, a server error text, or account data.
     */
    @Override
    public void onSuccess(String response) {
        String info = getString(R.string.noresponse);
        String error3 = getString(R.string.pwdfaux);
        String error2 = getString(R.string.invalid);
        String error4 = getString(R.string.unknown);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dim = resources.getDimension(R.dimen.txtnormal);
        // Converts the pixel dimension back to scaled units, for example 24 px on a 1.5 density
        // screen gives 16.
        textSize = (int) (dim / metrics.density);
        // A null or empty reply is treated as no response from the server.
        if (response == null || response.equals("")) {
            InfoDialog infoDialog = new InfoDialog(this, info, textSize);
            infoDialog.showInfo();
        }else if (response.contains(error2) || response.contains(error3) || response.contains(error4)) {
            new InfoDialog(this, response, textSize).showInfo();
        }else {
            //Remember last connection
            prefsEditor.putString("derniereconnexion", lastConnectionTime);
            // The new stamp is written only here, so a screen that never logs in successfully
            // leaves the stored previous time unchanged.
            prefsEditor.commit();
            // The raw reply travels as "DATA" and the previous stamp as "LAST". finish() removes
            // the login screen from the back stack.
            Intent intent = new Intent(this, MainDemandeurs.class);
            intent.putExtra("DATA", response);
            intent.putExtra("LAST", lastConnection);
            startActivity(intent);
            finish();
        }
    }

    // Rough check: needs '@' and '.', and none of the listed characters
    public boolean isValidEmail(String str) {
        if (!str.contains("@") || !str.contains(".") || str.contains("#") || str.contains("/") || str.contains(",") ||
                str.contains("?") || str.contains("'") || str.contains(":") || str.contains("=") || str.contains("+") ||
                str.contains("*") || str.contains("!") || str.contains(";") || str.contains("<") || str.contains(">") ||
                str.contains(" ") || str.contains("(") || str.contains(")") || str.contains("[") || str.contains("]") ||
                str.contains("{") || str.contains("}") || str.contains("~") || str.contains("&") || str.contains("`") ||
                str.contains("%"))

            return false;
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this screen is not finished; the splash activity is started on
        // top of it.
        Intent i = new Intent(this, ANEFIPSPLASHActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logindemandeurs);
        loginButton = (Button) findViewById(R.id.btnLOGIN);
        registerButton = (Button) findViewById(R.id.btnREGISTER);
        forgotPasswordView = (TextView) findViewById(R.id.tvPWDLOST);
        rememberMeBox = (CheckBox)findViewById(R.id.chbxrememberme);
        // Private mode limits the file to this app.
        prefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        loginField = (EditText) findViewById(R.id.edtLOGIN);
        passwordField = (EditText) findViewById(R.id.edtPWD);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dim = resources.getDimension(R.dimen.txtnormal);
        textSize = (int) (dim / metrics.density);
        lastConnectionTime = "";
        // A 24-hour "yyyy-MM-dd HH:mm:ss" pattern in GMT, so the stored stamp does not depend on
        // the device's time zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        lastConnectionTime = dateFormat.format(new Date());
        emptyFieldMessage = getString(R.string.champvide);
        sendLabel = getString(R.string.send);
        pwdLostTitle = getString(R.string.pwdlost);
        // This is read before any write in this activity, so it still holds the previous login's
        // stamp.
        lastConnection = prefs.getString("derniereconnexion", "");
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPasswordRecoveryDialog(emptyFieldMessage);
            }
        });

        // Prefilling depends on the seeker's own "saveLogin" flag, while the "email" and
        // "password" values are shared with the employer screen.
        saveLogin = prefs.getBoolean("saveLogin", false);
        if(saveLogin){
            loginField.setText(prefs.getString("email", ""));
            passwordField.setText(prefs.getString("password", ""));
            rememberMeBox.setChecked(true);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {

            final String demandeurLabel = getString(R.string.demandeur);
            final String wrongNumberMessage = getString(R.string.numerofaux);
            final String wrongPwdMessage = getString(R.string.pwdfaux);

            @Override
            public void onClick(View view) {
                // The remember-me state is saved or cleared before validation, so even a rejected
                // attempt updates the stored credentials.
                if(rememberMeBox.isChecked()){
                    prefsEditor.putBoolean("saveLogin", true);
                    prefsEditor.putString("email", loginField.getText().toString());
                    prefsEditor.putString("password", passwordField.getText().toString());
                    prefsEditor.commit();
                }else{
                    // clear() removes every key in "loginPrefs", including "derniereconnexion" and
                    // the employer screen's "saveLogin2".
                    prefsEditor.clear();
                    prefsEditor.commit();
                }
                    String emailError = getString(R.string.pwdsize);
                    if ((loginField.getText().toString().equals("")) || (passwordField.getText().toString().equals(""))) {
                        Toast.makeText(LOGINdemandeurs.this, emptyFieldMessage, Toast.LENGTH_SHORT).show();
                    } else if (passwordField.getText().toString().length() <= minPasswordLength) {
                        Toast.makeText(LOGINdemandeurs.this, emailError, Toast.LENGTH_SHORT).show();
                    }else {
                            // The login is trimmed and lowercased and sent under the "number" key.
                            login = loginField.getText().toString().trim().toLowerCase();
                            String password = passwordField.getText().toString().trim();
                            HashMap<String, String> postData = new HashMap<>();
                            postData.put("number", login);
                            postData.put("pwd", password);
                            try {
                                // The activity passes itself as the callback, so the reply is
                                // handled by onSuccess above.
                                HttpPostTask post = new HttpPostTask(LOGINdemandeurs.this, postData,
                                        LOGINdemandeurs.this);
                                post.execute("https://www.jobportal.example/jobportal/login_demandeurs_jobportal.php");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The registration screen is started on top of this one without finishing it.
                Intent intent = new Intent(LOGINdemandeurs.this, RegisterDemandeurActivity.class);
                startActivity(intent);
            }
        });
    }

}
