/*
 * Minimal activity whose only action on creation is showing a debug toast; it sets no layout.
 */
package com.fenritra.app.loan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenritra.base.widget.util.ToastUtils;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ToastUtils.showDebugToast("wtf");
    }

}
