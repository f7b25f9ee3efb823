/*
 * A tab page whose onActivityCreated wires navigation buttons. Two buttons open
 * AccountListActivity with TYPE THIS_MONTH or LAST_MONTH, and others open
 * AccountListTotalActivity, MyHongBaoActivity and WebActivity. A stop/start pair turns
 * MainActivity's viewPager sliding off and on through setSlipping. Every lifecycle callback prints
 * an "A____" tag so the call order can be followed in the log. The buttons are looked up in the
 * view of MainActivity's first fragment, so that fragment's view must already exist when this
 * runs.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garravio.R;
import com.example.youthmedia_a12.core.dataMonitor.DataSetChangeInterface;

public class TabAFragment extends Fragment implements DataSetChangeInterface {
    private Button popup_button;
    private Button button_open_all;
    private Button button_repay;
    private Button button_hongbao;
    private Button open_web_view;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("A____onAttach");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("A____onCreate");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("A____onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.tab_a, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast needs MainActivity as host, and any other host throws ClassCastException; the
        // listeners below capture activity, so it must stay effectively final.
        MainActivity activity = (MainActivity)getActivity();
        Fragment fragment = activity.fragments.get(0);
        // getView returns null until that fragment's onCreateView has run, and the findViewById
        // calls below would then throw.
        View fragment0View = fragment.getView();

        // Kept as locals because only their own listeners use them.
        Button stopBtn = (Button)fragment0View.findViewById(R.id.stopBtn);
        Button startBtn = (Button)fragment0View.findViewById(R.id.startBtn);
        popup_button=(Button) fragment0View.findViewById(R.id.pop_up_button);
        popup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AccountListActivity.class);
                // The TYPE extra is the only thing that differs from the repay button, which sends
                // LAST_MONTH to the same activity.
                intent.putExtra("TYPE","THIS_MONTH");
                startActivity(intent);
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false stops sliding between pages, and the start button below sets it back to
                // true.
                activity.viewPager.setSlipping(false);
            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.viewPager.setSlipping(true);
            }
        });
        button_open_all=(Button)fragment0View.findViewById(R.id.button_open_all);
        button_open_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),AccountListTotalActivity.class));
            }
        });
        button_repay=(Button)fragment0View.findViewById(R.id.button_repay);
        button_repay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AccountListActivity.class);
                intent.putExtra("TYPE","LAST_MONTH");
                startActivity(intent);
            }
        });
        button_hongbao=(Button)fragment0View.findViewById(R.id.button_hongbao);
        button_hongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MyHongBaoActivity.class);
                startActivity(intent);
            }
        });
        open_web_view=(Button)fragment0View.findViewById(R.id.open_web_view);
        open_web_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),WebActivity.class);
                startActivity(intent);
            }
        });
        // Logged last, after every listener is in place.
        System.out.println("A____onActivityCreated");
    }
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("A____onStart");
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("A____onResume");
    }
    @Override
    public void onPause() {
        super.onPause();
        System.out.println("A____onPause");
    }
    @Override
    public void onStop() {
        super.onStop();
        System.out.println("A____onStop");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("A____onDestroyView");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("A____onDestroy");
    }
    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("A____onDetach");
    }
    @Override
    public void onDataSetChange(Object Data, String DataTag) {

    }
}
