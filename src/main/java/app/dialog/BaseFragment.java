/*
 * Fragment base for this package that only passes onCreate through to FragmentBase.
 */
package app.dialog;

import android.os.Bundle;

import app.base.FragmentBase;

public class BaseFragment extends FragmentBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
