package com.solnofen.dganefip.anefip2;

/**
 * Form publishing a new internship: the job offer form, sent to publier_stage.php.
 */
public class PublierStagesFragment extends PublierOffresFragment {

    public PublierStagesFragment() {
        titleId = R.string.stages;
        publishUrl = "https://www.jobs.example/app/publier_stage.php";
    }
}
