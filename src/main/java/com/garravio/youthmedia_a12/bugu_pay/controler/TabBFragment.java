/*
 * A tab page with a ViewSwitcher of two children: btn shows child 1 and backBtn returns to child
 * 0. Every lifecycle callback prints a "B____" tag so the order can be traced in the log. Views
 * are looked up in onActivityCreated through getView, which is non-null because onCreateView has
 * already returned the inflated tab_b layout.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewSwitcher;

import com.garravio.R;
import com.example.youthmedia_a12.core.dataMonitor.DataSetChangeInterface;

public class TabBFragment extends Fragment implements DataSetChangeInterface {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("B____onAttach");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("B____onCreate");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("B____onCreateView");
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        return inflater.inflate(R.layout.tab_b, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("B____onActivityCreated");

        // final so both click listeners can capture it; children are chosen by index, 0 for the
        // first view in the switcher and 1 for the second.
        final ViewSwitcher viewSwitcher = (ViewSwitcher)getView().findViewById(R.id.viewSwitcher);
        Button btn = (Button)getView().findViewById(R.id.btn);
        Button backBtn = (Button)getView().findViewById(R.id.backBtn);
        btn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Index 1 shows the second child, and backBtn below restores index 0.
                viewSwitcher.setDisplayedChild(1);
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSwitcher.setDisplayedChild(0);
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("B____onStart");
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("B____onResume");
    }
    @Override
    public void onPause() {
        super.onPause();
        System.out.println("B____onPause");
    }
    @Override
    public void onStop() {
        super.onStop();
        System.out.println("B____onStop");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("B____onDestroyView");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("B____onDestroy");
    }
    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("B____onDetach");
    }
    @Override
    public void onDataSetChange(Object Data, String DataTag) {

    }
}
