/*
 * Shows the test_activity layout and, when a presenter has been set, calls its a0 method once
 * during creation. The navigator, session and data store are held in protected fields alongside
 * the presenter, but onCreate reads only the presenter.
 */
package com.dorriren.preggie.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorriren.preggie.R;
import com.dorriren.preggie.core.services.ActivityPresenter;
import com.dorriren.preggie.core.services.DataStore;
import com.dorriren.preggie.core.services.Navigator;
import com.dorriren.preggie.core.services.Session;

public class TestActivity extends AppCompatActivity {


    protected Navigator navigator;

    protected Session session;

    protected ActivityPresenter presenter;

    protected DataStore viewModel;

    private final String  draftTitle     = null;
    private final String             draftSubtitle  = null;
    private final String  draftMessage   = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.test_activity);
        // The null check lets onCreate finish without a presenter; a0 runs only when one has been
        // assigned.
        if (presenter != null) {
            presenter.a0();
        }


    }

}
