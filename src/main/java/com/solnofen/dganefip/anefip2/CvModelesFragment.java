/*
 * Lists four fixed CV templates, each with a preview image and a title, and opens the chosen
 * template's document by URL in a browser. A ViewMap tells the adapter how to fill the image and
 * title views of each row from a CvModel. A click maps the row position back into the same list.
 */
package com.solnofen.dganefip.anefip2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.functional.IndexedTextFunction;
import com.app.functional.MappedListAdapter;
import com.app.functional.ViewMap;
import com.app.listeners.ImageBinder;

import java.util.ArrayList;

public class CvModelesFragment extends Fragment {
    private ListView listView;
    private ArrayList<CvModel> cvModelList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_cvmodeles, container, false);
        // The list order is the row order, so the click handler can index this list directly with
        // the clicked position.
        final ArrayList<CvModel> cvModels = new ArrayList<>();
        CvModel cv1 = new CvModel(R.drawable.cv9_1, "Format 1", "Format9_1ok.docx");
        CvModel cv2 = new CvModel(R.drawable.cv9_2, "Format 2", "Format9_2ok.docx");
        CvModel cv3 = new CvModel(R.drawable.cv9_3, "Format 3", "Format9_3ok.docx");
        CvModel cv4 = new CvModel(R.drawable.cv10_1, "Format4", "Format10_1ok.docx");
        cvModels.add(cv1);
        cvModels.add(cv2);
        cvModels.add(cv3);
        cvModels.add(cv4);
        // Binds the view ids in layout_cvmodels to the model's image resource and title; neither
        // binding uses the index argument.
        ViewMap<CvModel> viewMap = new ViewMap<>();
        viewMap.bind(R.id.ivcvmodel, new ImageBinder<CvModel>() {
            @Override
            public void bind(CvModel model, ImageView imageView, int index) {
                imageView.setImageResource(model.getImageResource());
            }
        });
        viewMap.bind(R.id.tvtitrecv, new IndexedTextFunction<CvModel>() {
            @Override
            public String format(CvModel model, int index) {
                return model.getTitle();
            }
        });
        MappedListAdapter<CvModel> adapter = new MappedListAdapter<>(getActivity(), cvModels, R.layout.layout_cvmodels, viewMap);
        listView = (ListView) view.findViewById(R.id.lvmodelescv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The file name is appended to a fixed base; position 0, for example, yields the
                // base followed by Format9_1ok.docx.
                String url = "http://www.cvdocs.example/docs/"+cvModels.get(position).getFileName();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Chrome is asked first; if it is not installed, the ActivityNotFoundException
                // handler removes the package restriction so any app that can view the URL may
                // take it.
                i.setPackage("com.android.chrome");
                try{
                    startActivity(i);
                }catch (ActivityNotFoundException ex){
                    i.setPackage(null);
                    startActivity(i);
                }
            }
        });
        return view;
    }
}
