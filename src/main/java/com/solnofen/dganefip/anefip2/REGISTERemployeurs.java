/*
 * Employer registration screen. onCreate loads the message strings, finds the form fields, starts
 * a pulsing logo animation and sets the register button's handler. That handler runs its checks in
 * a fixed order and shows the toast of the first one that fails. Only when every check passes does
 * it post the form to the employer registration address, with this activity as the callback.
 * onSuccess then reads the server reply by substring and shows the matching message in an
 * InfoDialog.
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

public class REGISTERemployeurs extends AppCompatActivity implements ResponseCallback {


    private EditText edtNUMBER, edtNAME,edtCIN,edtRESP,edtMOBILE,edtEMAIL,edtEMAIL2,edtPWD,edtPWD2 ;
    private Button btnREGISTER ;
    /**
     * Message strings loaded once in onCreate and shown as toasts by the button handler.
     */
    private String champvide, emailfaux, pwdsize, emailerror, pwderror, mobileerror ;
    private ImageView ivlogo ;


    /**
     * Inclusive length range of 6 to 16. "12345" fails, "123456" passes and a 17-character entry
     * fails.
     */
    private boolean MobileConditions (String m){
        int leng = m.length();
        return leng >= 6 && leng <= 16;
    }

    private boolean EmailConditions (String mobile) {
        return mobile.contains("@") && mobile.contains(".");
    }

    /**
     * Returns true when any of the nine fields is empty. The chained && is true only when every
     * field has text, and the ternary inverts it, so a blank edtRESP on its own gives true and the
     * empty-field toast.
     */
    private Boolean VerifyToast() {
        return !edtNUMBER.getText().toString().isEmpty() && !edtNAME.getText().toString().isEmpty() &&
                !edtCIN.getText().toString().isEmpty() &&
                !edtMOBILE.getText().toString().isEmpty() &&
                !edtEMAIL.getText().toString().isEmpty() &&
                !edtEMAIL2.getText().toString().isEmpty() &&
                !edtPWD.getText().toString().isEmpty() &&
                !edtPWD2.getText().toString().isEmpty() &&
                !edtRESP.getText().toString().isEmpty() ? false : true ;


    }

    @Override
    public void onSuccess(String result) {

        final String success = getString(R.string.successs);
        final String error = getString(R.string.erreur);
        final String errorinfos = getString(R.string.erreurinfos);
        final String emailexist = getString(R.string.emailexist);
        final String emailsend = getString(R.string.emailsend);

        // A null or empty reply shows nothing to the user.
        if (result == null || result.isEmpty()) {
            //vérifie d'abord s'il y a quelque chose ou pas.
        }
        else {

            // The branch order matters because contains matches substrings. "errorinfos" must be
            // tested before "error", which it also contains, and a reply holding "success" wins
            // over any error word.
            if (result.contains("success")) {
                new InfoDialog(REGISTERemployeurs.this, success + ". "+ emailsend, 16).showInfo();


            }

            else if(result.contains("errorinfos")) {
                new InfoDialog(REGISTERemployeurs.this,errorinfos, 16).showInfo();

            }

            else if (result.contains("emailexist")) {
                new InfoDialog(REGISTERemployeurs.this, emailexist , 16).showInfo();


            }

            else if (result.contains("error")) {
                new InfoDialog(REGISTERemployeurs.this,error , 16).showInfo();


            }

            else {
                // A reply with none of the known words gets the same generic error message as one
                // containing "error".
                new InfoDialog(REGISTERemployeurs.this,error , 16).showInfo();
            }


        }


    }



    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeremployeurs);

        champvide = getString(R.string.champvide);
        emailfaux = getString(R.string.emailfaux);
        pwdsize = getString(R.string.pwdsize);
        emailerror = getString(R.string.emailerror);
        pwderror = getString(R.string.pwderror);
        mobileerror = getString(R.string.mobileerror);

        edtNUMBER = (EditText) findViewById(R.id.edtNUMBER);
        edtNAME = (EditText) findViewById(R.id.edtNAME);
        edtCIN = (EditText) findViewById(R.id.edtCIN);
        edtRESP = (EditText) findViewById(R.id.edtRESP);
        edtMOBILE = (EditText) findViewById(R.id.edtMOBILE);

        edtEMAIL = (EditText) findViewById(R.id.edtEMAIL);
        edtEMAIL2 = (EditText) findViewById(R.id.edtEMAIL2);

        btnREGISTER = (Button) findViewById(R.id.btnREGISTER);

        edtPWD = (EditText) findViewById(R.id.edtPWD);
        edtPWD2 = (EditText) findViewById(R.id.edtPWD2);



        /*----------Animation du logo----------------*/
        ivlogo = (ImageView) findViewById(R.id.ivlogo);
        // Scales the logo between 95% and 120% around its centre, with each way taking 2000 ms.
        // REVERSE with INFINITE makes it grow and shrink without end, and fillAfter keeps the
        // scale of the last frame.
        Animation scale = new ScaleAnimation(0.95f, 1.2f, 0.95f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillAfter(true);
        scale.setDuration(2000);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(Animation.INFINITE);
        ivlogo.startAnimation(scale);


        btnREGISTER.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checks stop at the first failure, so each tap shows one toast. For
                    // example, a blank field is reported before a bad email.
                    if (VerifyToast()) {
                        Toast.makeText(REGISTERemployeurs.this, champvide, Toast.LENGTH_SHORT).show();
                    }

                    else if (!EmailConditions(edtEMAIL.getText().toString())) {
                        Toast.makeText(REGISTERemployeurs.this, emailfaux, Toast.LENGTH_SHORT).show();
                    }

                    else if (!edtEMAIL.getText().toString().equals(edtEMAIL2.getText().toString())) {
                        Toast.makeText(REGISTERemployeurs.this, emailerror, Toast.LENGTH_SHORT).show();
                    }

                    else if (edtPWD.getText().toString().length() < 6) {
                        // The minimum length applies to edtPWD only. edtPWD2 is checked after
                        // this, for equality.
                        Toast.makeText(REGISTERemployeurs.this, pwdsize, Toast.LENGTH_SHORT).show();
                    }

                    else if (!edtPWD.getText().toString().equals(edtPWD2.getText().toString())) {
                        Toast.makeText(REGISTERemployeurs.this, pwderror, Toast.LENGTH_SHORT).show();
                    }

                    else if (!MobileConditions(edtMOBILE.getText().toString())) {
                        Toast.makeText(REGISTERemployeurs.this, mobileerror, Toast.LENGTH_SHORT).show();
                    }

                    else {


                    // Only the first email and password are sent. The confirmation fields serve
                    // only the equality checks above.
                    HashMap<String, String> mapdata = new HashMap<>();
                    mapdata.put("android", "YOUR_API_KEY");
                    mapdata.put("nif", edtNUMBER.getText().toString());
                    // The text of the edtCIN field is sent under the "tel" key.
                    mapdata.put("tel", edtCIN.getText().toString());
                    mapdata.put("nom", edtNAME.getText().toString());
                    mapdata.put("responsable",edtRESP.getText().toString());
                    mapdata.put("mobile", edtMOBILE.getText().toString());
                    mapdata.put("email", edtEMAIL.getText().toString());
                    mapdata.put("pwd", edtPWD.getText().toString());


                    try {
                        // The activity itself is the callback, so the reply arrives in onSuccess
                        // above.
                        HttpPostTask hpt = new HttpPostTask(REGISTERemployeurs.this, mapdata, false, REGISTERemployeurs.this);
                        hpt.execute(new String[]{"https://www.jobportal.example/portal/register_app_employeurs.php"});





                    }

                    catch (Exception e) {
                        // A failure to build or start the request is only printed, and the user
                        // sees no message.
                        e.printStackTrace();


                    }


            }

        }});



}
}
