/*
 * Applicant registration screen. onCreate loads the message strings, finds eight form fields,
 * starts a pulsing logo animation and sets the register button's handler. That handler runs its
 * checks in a fixed order and toasts the first failure. Once every check passes, it posts number,
 * name, CIN, mobile, email and password to the applicant registration address. The reply goes to
 * an anonymous callback created for each tap, which reads the text by substring and shows the
 * matching message in an InfoDialog.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class RegisterDemandeurActivity extends AppCompatActivity {

    private EditText edtNUMBER, edtNAME,edtCIN, edtMOBILE,edtEMAIL,edtEMAIL2,edtPWD,edtPWD2 ;
    private Button btnRegister ;
    private ImageView ivlogo ;

    /**
     * Inclusive length range of 8 to 13. "1234567" fails, while "12345678" and a 13-character
     * entry pass.
     */
    private boolean MobileConditions (String m){
        int leng = m.length();
        return leng >= 8 && leng <= 13;
    }

    private boolean EmailConditions (String mobile) {
        return mobile.contains("@") && mobile.contains(".");
    }

    /**
     * True when any of the eight fields is blank. The && chain is true only when all have text,
     * and the ternary inverts it.
     */
    private Boolean VerifyToast() {
        return !edtNUMBER.getText().toString().isEmpty() && !edtNAME.getText().toString().isEmpty() && !edtCIN.getText().toString().isEmpty() &&
                !edtMOBILE.getText().toString().isEmpty() &&
                !edtEMAIL.getText().toString().isEmpty() &&
                !edtEMAIL2.getText().toString().isEmpty() &&
                !edtPWD.getText().toString().isEmpty() &&
                !edtPWD2.getText().toString().isEmpty() ? false : true ;

    }

    /**
     * Filled in onCreate before the button handler can read them.
     */
    private String champvide, emailfaux, pwdsize, emailerror, pwderror, mobileerror ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_demandeur);

        champvide = getString(R.string.champvide);
        emailfaux = getString(R.string.emailfaux);
        pwdsize = getString(R.string.pwdsize);
        emailerror = getString(R.string.emailerror);
        pwderror = getString(R.string.pwderror);
        mobileerror = getString(R.string.mobileerror);

        edtNUMBER = (EditText) findViewById(R.id.edtNUMBER);
        edtNAME = (EditText) findViewById(R.id.edtNAME);
        edtMOBILE = (EditText) findViewById(R.id.edtMOBILE);
        edtCIN = (EditText) findViewById(R.id.edtCIN);

        edtEMAIL = (EditText) findViewById(R.id.edtEMAIL);
        edtEMAIL2 = (EditText) findViewById(R.id.edtEMAIL2);

        btnRegister = (Button) findViewById(R.id.btnREGISTER);

        edtPWD = (EditText) findViewById(R.id.edtPWD);
        edtPWD2 = (EditText) findViewById(R.id.edtPWD2);


        /*----------Animation du logo----------------*/
        ivlogo = (ImageView) findViewById(R.id.ivlogo);
        Animation scale = new ScaleAnimation(0.95f, 1.2f, 0.95f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillAfter(true);
        scale.setDuration(2000);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(Animation.INFINITE);
        ivlogo.startAnimation(scale);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks stop at the first failure, so each tap shows at most one toast, with
                // empty fields reported first.
                if (VerifyToast()) {
                    Toast.makeText(RegisterDemandeurActivity.this, champvide, Toast.LENGTH_SHORT).show();
                }

                else if (!EmailConditions(edtEMAIL.getText().toString())) {
                    Toast.makeText(RegisterDemandeurActivity.this, emailfaux, Toast.LENGTH_SHORT).show();
                }

                else if (!edtEMAIL.getText().toString().equals(edtEMAIL2.getText().toString())) {
                    Toast.makeText(RegisterDemandeurActivity.this, emailerror, Toast.LENGTH_SHORT).show();
                }

                else if (edtPWD.getText().toString().length() < 6) {
                    // A password of "abcde" fails here, while "abcdef" passes on to the equality
                    // check.
                    Toast.makeText(RegisterDemandeurActivity.this, pwdsize, Toast.LENGTH_SHORT).show();
                }

                else if (!edtPWD.getText().toString().equals(edtPWD2.getText().toString())) {
                    Toast.makeText(RegisterDemandeurActivity.this, pwderror, Toast.LENGTH_SHORT).show();
                }

                else if (!MobileConditions(edtMOBILE.getText().toString())) {
                    Toast.makeText(RegisterDemandeurActivity.this, mobileerror, Toast.LENGTH_SHORT).show();
                }

                else {
                    // The confirmation fields are not sent. They serve only the equality checks
                    // above.
                    HashMap<String, String> mapdata = new HashMap<>();
                    mapdata.put("android", "YOUR_API_KEY");
                    mapdata.put("number", edtNUMBER.getText().toString());
                    mapdata.put("nom", edtNAME.getText().toString());
                    mapdata.put("cin", edtCIN.getText().toString());
                    mapdata.put("mobile", edtMOBILE.getText().toString());
                    mapdata.put("email", edtEMAIL.getText().toString());
                    mapdata.put("pwd", edtPWD.getText().toString());




                    // Each tap with valid input builds and starts a new request, and its reply
                    // reaches the onSuccess below.
                    new HttpPostTask(RegisterDemandeurActivity.this, mapdata, new ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {

                            final String success = getString(R.string.successs);
                            final String error = getString(R.string.erreur);
                            final String errorinfos = getString(R.string.erreurinfos);
                            final String emailsend = getString(R.string.emailsend);
                            final String emailexist = getString(R.string.emailexist);

                            // A null or empty reply shows nothing to the user.
                            if (result == null || result.isEmpty()) {
                                //vérifie d'abord s'il y a quelque chose ou pas.
                            }

                            else {

                                // "errorinfos" is tested before the generic fallback. There is no
                                // separate "error" branch, so any other reply, including one that
                                // contains "error", gets the generic message.
                                if (result.contains("success")) {
                                    new InfoDialog(RegisterDemandeurActivity.this, success + ". "+ emailsend, 16).showInfo();


                                }

                                else if(result.contains("errorinfos")) {
                                    new InfoDialog(RegisterDemandeurActivity.this,errorinfos, 16).showInfo();

                                }

                                else if (result.contains("emailexist")) {
                                    new InfoDialog(RegisterDemandeurActivity.this, emailexist , 16).showInfo();

                                }

                                else {
                                    // Any reply without "success", "errorinfos" or "emailexist"
                                    // ends here.
                                    new InfoDialog(RegisterDemandeurActivity.this,error , 16).showInfo();
                                }


                            }

                        }
                    }).execute(new String[]{"https://www.jobportal.example/portal/register_app.php"});

                }

            }



        });

    }}
