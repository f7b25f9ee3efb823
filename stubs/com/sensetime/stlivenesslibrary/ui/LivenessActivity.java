// Stand-in for the SenseTime liveness SDK's camera face check (com.sensetime.stlivenesslibrary), which
// no registry here serves and which needs a camera and a face. It writes plain placeholder JPEG
// images, one per motion asked for, into the folder given by EXTRA_RESULT_PATH and returns RESULT_OK.
package com.sensetime.stlivenesslibrary.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LivenessActivity extends Activity {

    public static String EXTRA_RESULT_PATH = "com.sensetime.liveness.resultPath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sequence = getIntent().getStringExtra("com.sensetime.liveness.motionSequence");
        int count = sequence == null ? 1 : Math.max(1, sequence.trim().split("\\s+").length);
        File folder = new File(getIntent().getStringExtra(EXTRA_RESULT_PATH));
        folder.mkdirs();
        try {
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(200, 160 + 20 * (i % 4), 140));
                FileOutputStream out = new FileOutputStream(new File(folder, "image" + i + ".jpg"));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                bitmap.recycle();
            }
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
