/*
 * Registration screen: the register button's click handler runs a fixed chain of checks on nine
 * text fields and, only when all pass, posts the form as a string map through HttpPostTask,
 * handing the activity itself in as the ResponseCallback. onSuccess then picks a message by
 * searching the reply text for known keywords and shows it in an InfoDialog. A validation failure
 * never reaches the network; it shows one toast and stops. Error strings are read from resources
 * once in onCreate and reused by the handler, and the logo pulses with an endless scale animation.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;

import java.util.HashMap;

public class ENREISTRER_employeurs extends android.support.v7.app.AppCompatActivity implements ResponseCallback {
    private EditText nifInput;
    private EditText nameInput;
    private EditText cinInput;
    private EditText emailInput;
    private EditText emailConfirmInput;
    private EditText mobileInput;

    private EditText responsableInput;
    private EditText pwdInput;
    private EditText pwdConfirmInput;
    private Button registerButton;
    private ImageView logoImage;
    private String emptyFieldMessage;
    private String invalidEmailMessage;
    private String pwdSizeMessage;
    private String emailMismatchMessage;
    private String pwdErrorMessage;
    private String mobileErrorMessage;
    
    /**
     * Bounds are inclusive and count characters only: "12345" (5) fails, "123456" and any
     * 16-character string pass, and letters are not rejected.
     */
    private boolean isValidMobileLength(String mobile) {
        return mobile.length()>=6 && mobile.length()<=16;
    }
    private boolean isValidEmail(String email) {
        return email.contains("@") && email.contains(".");
    }
    /**
     * Empty means zero characters, so a field holding only spaces counts as filled; the result is
     * false only when all nine inputs have text.
     */
    private Boolean hasEmptyFields() {
        return nifInput.getText().toString().isEmpty() || nameInput.getText().toString().isEmpty() || cinInput.getText().toString().isEmpty() || mobileInput.getText().toString().isEmpty() || emailInput.getText().toString().isEmpty() || emailConfirmInput.getText().toString().isEmpty() || pwdInput.getText().toString().isEmpty() || pwdConfirmInput.getText().toString().isEmpty() || responsableInput.getText().toString().isEmpty();
    }
    @Override
    public void onSuccess(String result) {
        String successs = getString(R.string.successs);
        String erreur = getString(R.string.erreur);
        String erreurinfos = getString(R.string.erreurinfos);
        String emailexist = getString(R.string.emailexist);
        String emailsend = getString(R.string.emailsend);
        // A null or empty reply leaves the screen unchanged, with no dialog.
        if (result != null && !result.isEmpty()) {
            // Order matters because matching is by substring: "errorinfos" and "emailexist" are
            // tested before the bare "error", which "errorinfos" also contains, and a reply
            // containing "success" wins over every other keyword.
            if (result.contains("success")) {
                InfoDialog dialog = new InfoDialog(this,  successs +". " + emailsend, 16);
                dialog.showInfo();
            }else if (result.contains("errorinfos")) {
                InfoDialog dialog = new InfoDialog(this,  erreurinfos, 16);
                dialog.showInfo();
            }else if (result.contains("emailexist")) {
                InfoDialog dialog = new InfoDialog(this,  emailexist, 16);
                dialog.showInfo();
            }else if (result.contains("error")) {
                InfoDialog dialog = new InfoDialog(this,  erreur, 16);
                dialog.showInfo();
            }else{
                InfoDialog dialog = new InfoDialog(this,  erreur, 16);
                dialog.showInfo();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, otherwise they return
        // null and the later listener setup fails.
        setContentView(R.layout.activity_enreistrer_employeurs);
        emptyFieldMessage = getString(R.string.champvide);
        invalidEmailMessage = getString(R.string.emailfaux);
        pwdSizeMessage = getString(R.string.pwdsize);
        emailMismatchMessage = getString(R.string.emailerror);
        pwdErrorMessage = getString(R.string.pwderror);
        mobileErrorMessage = getString(R.string.mobileerror);
        nifInput = (EditText) findViewById(R.id.edtNUMBER);
        nameInput = (EditText) findViewById(R.id.edtNAME);
        cinInput = (EditText) findViewById(R.id.edtCIN);
        
        responsableInput = (EditText) findViewById(R.id.edtRESP);
        mobileInput = (EditText) findViewById(R.id.edtMOBILE);


        

        
        emailInput = (EditText) findViewById(R.id.edtEMAIL);
        emailConfirmInput = (EditText) findViewById(R.id.edtEMAIL2);
        registerButton =  (Button) findViewById(R.id.btnREGISTER);
        pwdInput= (EditText) findViewById(R.id.edtPWD);
        pwdConfirmInput = (EditText) findViewById(R.id.edtPWD2);

        logoImage = (ImageView) findViewById(R.id.ivlogo);
        // Scales from 95% to 120% around the view's centre over 2000 ms, then back again,
        // repeating without end.
        Animation scaleAnimation = new ScaleAnimation(0.95f, 1.2f, 0.95f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        logoImage.startAnimation(scaleAnimation);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first failure decides the toast: empty fields,
                // email format, email equals its confirmation, pwdInput length at least 6,
                // pwdInput equals pwdConfirmInput, mobile length. For example, a 5-character
                // pwdInput with a mismatched confirmation reports pwdSizeMessage, not
                // pwdErrorMessage.
                if (!hasEmptyFields()) {
                    if (isValidEmail(emailInput.getText().toString())) {
                        if (emailInput.getText().toString().equals(emailConfirmInput.getText().toString())) {
                            if (pwdInput.getText().toString().length()>=6) {
                                if (pwdInput.getText().toString().equals(pwdConfirmInput.getText().toString())) {
                                    if (isValidMobileLength(mobileInput.getText().toString())) {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("android","YOUR_APP_KEY");
                                        params.put("nif",nifInput.getText().toString());
                                        // The text of cinInput is sent under the key "tel"; the
                                        // map carries no "cin" key.
                                        params.put("tel",cinInput.getText().toString());
                                        params.put("nom",nameInput.getText().toString());
                                        params.put("responsable",responsableInput.getText().toString());
                                        params.put("mobile",mobileInput.getText().toString());
                                        params.put("email",emailInput.getText().toString());
                                        params.put("pwd", pwdInput.getText().toString());
                                        try {
                                            // The activity is passed both as context and as the
                                            // ResponseCallback; this is the only place in the
                                            // class where it is handed out as a callback.
                                            HttpPostTask task = new HttpPostTask(ENREISTRER_employeurs.this,params, true, ENREISTRER_employeurs.this);
                                            task.execute("https://www.registry.example/portal/register_app_employeurs.php");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }else{
                                        Toast.makeText(ENREISTRER_employeurs.this, mobileErrorMessage,Toast.LENGTH_SHORT).show();


                                    }

                                    
                                }else {
                                    Toast.makeText(ENREISTRER_employeurs.this, pwdErrorMessage,Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(ENREISTRER_employeurs.this, pwdSizeMessage,Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(ENREISTRER_employeurs.this, emailMismatchMessage,Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(ENREISTRER_employeurs.this, invalidEmailMessage,Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(ENREISTRER_employeurs.this, emptyFieldMessage,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
