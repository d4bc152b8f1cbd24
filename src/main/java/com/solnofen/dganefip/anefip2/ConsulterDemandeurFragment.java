/*
 * Shows a list of job seekers fetched from the server and lets the user open one seeker's file or
 * a search screen. onCreateView reads the caller's number from the "DATA" argument, wires the
 * search icon, and starts a POST request whose reply comes back through onSuccess, this fragment's
 * ResponseCallback method. onSuccess parses the reply into the demandeurs list, maps each field of
 * a row to a view id, and gives both the list and the mapping to a list adapter. The same list is
 * read again on a row click, so it must stay the adapter's backing list. Both ways out replace the
 * same container and push onto the back stack, so Back returns here.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.functional.MappedListAdapter;
import com.app.functional.ViewMap;
import com.app.listeners.ImageLoader;
import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConsulterDemandeurFragment extends Fragment implements ResponseCallback {

    public ConsulterDemandeurFragment() {
        // Required empty public constructor
    }
    /**
     * Filled only in onSuccess; row clicks index into it by list position, which lines up because
     * the adapter is built from this same list.
     */
    private ArrayList<Demandeurs> demandeurs;
    private ImageView Imagesearch;

    private InfoDialog dialog;



    /**
     * Caller's number from the "DATA" argument, passed on as "NUMERO" to both the search screen
     * and the file screen.
     */
    private String data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View root=inflater.inflate(R.layout.fragment_consulterdemandeur, container, false);
        // getArguments() returns null when the creator set no bundle, and this line would then
        // throw, so callers must always pass one.
        data=getArguments().getString("DATA");
        Imagesearch=(ImageView)root.findViewById(R.id.ivSEARCHDEMANDEURS);
        Imagesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args=new Bundle();
                args.putString("NUMERO",data);
                SearchFragment querydemandeur=new SearchFragment();
                querydemandeur.setArguments(args);
                FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_main_employeurs,querydemandeur,"QUERYFragment");
                // addToBackStack(null) lets Back undo the replace and show this list again.
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            }
        });
        // The reply arrives later in onSuccess; because the request is sent from onCreateView, it
        // is sent again whenever the view is rebuilt, such as on return from the back stack.
        new HttpPostTask(getActivity(), this).execute("https://www.jobagency.example/jobagency/show_demandeurs.php");
        return root;
    }

    @Override
    public void onSuccess(String returndata) {
        // a reply that comes after the screen was left is dropped
        if (!isAdded()) {
            return;
        }
        String noresponse=getString(R.string.noresponse);
        String neant=getString(R.string.neant);

        // A null or empty reply shows the no-response text in an InfoDialog and leaves the list
        // without an adapter.
        if (returndata == null || returndata.equals("")){
            // Dividing the pixel dimension by screen density gives a density-independent size; for
            // example 32 px at density 2.0 gives 16.
            int txtSize= (int) (getResources().getDimension(R.dimen.txtnormal) / getResources().getDisplayMetrics().density);
            dialog=new InfoDialog(getActivity(),noresponse,txtSize);
            dialog.showInfo();

        }else{

            JsonListParser<Demandeurs> parser=new JsonListParser<>();
            demandeurs=parser.parse(returndata,Demandeurs.class);

            ViewMap<Demandeurs> viewMap=new ViewMap<>();
            viewMap.bind(R.id.tv_PROF_RECHERCHEE,(demandeurs, pos) -> demandeurs.professionrecherchee);
            viewMap.bind(R.id.tv_NOM_DEMANDEUR,(demandeurs, pos) -> demandeurs.nom);
            viewMap.bind(R.id.tv_NAISSANCE_DEMANDEUR, (demandeurs, pos) -> demandeurs.datenaissance);

            // Rows with no photo get the marker "zzzzz" instead of a URL, and the loader below
            // skips any URL containing it, so Picasso is called only for real file names and
            // photo-less rows keep their layout image.
            viewMap.bind(R.id.iv_PHOTODEMANDEUR, (demandeurs, pos) -> {
                String urlImage="https://www.jobagency.example/jobagency/images_demandeurs/"+demandeurs.Photo;
                if(demandeurs.Photo.isEmpty()){
                    urlImage="zzzzz";
                }

                return urlImage;
            }, new ImageLoader() {
                @Override
                public void load(String image_url, ImageView img) {
                    if(!image_url.contains("zzzzz")){
                        Picasso.with(getContext()).load(image_url).into(img);
                    }
                }
            });

            viewMap.bind(R.id.tv_DIPLOME_DEMANDEUR, (demandeurs, pos) -> demandeurs.diplome_etud);
            // Appending "" turns the numeric field into text for the row's TextView.
            viewMap.bind(R.id.tv_NUMERO_DEMANDEUR, (demandeurs, pos) -> demandeurs.nombredemander+"");


            MappedListAdapter<Demandeurs> demList=new MappedListAdapter<>(getActivity(),demandeurs,R.layout.layout_job_seeker,viewMap);
            // The list view is looked up in the activity's view hierarchy rather than in root.
            ListView lvConsulter=(ListView)getActivity().findViewById(R.id.lv_CONSULTER);

            lvConsulter.setAdapter(demList);
            lvConsulter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The clicked row's number becomes "NUMERODEMANDEUR" for the file screen, sent
                    // alongside the caller's "NUMERO".
                    String numero=String.valueOf(demandeurs.get(position).nombredemander);
                    Bundle bi=new Bundle();
                    bi.putString("NUMERODEMANDEUR",numero);
                    bi.putString("NUMERO",data);

                    VoirDossierFragment voirDossierFragment=new VoirDossierFragment();
                    voirDossierFragment.setArguments(bi);
                    FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_main_employeurs,voirDossierFragment,"VOIRDOSSIERFragment");
                    ft.addToBackStack(null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.commit();

                }
            });
        }
    }


}
